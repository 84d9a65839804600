package com.ixvinix.pt.iap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IAP helper's requests for inAppPurchase: it fetches a URL and reads the named values from the JSON reply, or from
 * a redirect URL's query.
 */
public class IAPParam {

	/** What every value reads when the request fails: the library's "-1", a network error. */
	static final String NETWORK_ERROR = "-1";

	/**
	 * GETs the URL on the caller's thread and returns the reply's top-level JSON values for the
	 * keys, in their order: "" for a key the reply lacks, and "-1" for every key when the request
	 * or the reply fails.
	 */
	public String[] connectAA(String[] keys, String url) {
		String[] values = new String[keys.length];
		try {
			JSONObject json = new JSONObject(get(url));
			for (int i = 0; i < keys.length; i++) {
				values[i] = json.isNull(keys[i]) ? "" : json.get(keys[i]).toString();
			}
		} catch (IOException | JSONException e) {
			Arrays.fill(values, NETWORK_ERROR);
		}
		return values;
	}

	/**
	 * Reads the keys' values from the query of a URL such as "url://?return-code=00&cartId=1"
	 * (or "url://return-code=00&cartId=1"), as they stand in it (not URL-decoded), in the keys'
	 * order; "" for a key it lacks.
	 */
	public String[] getAndroidPara(String url, String[] keys) {
		String query = url;
		if (url.indexOf('?') >= 0) {
			query = url.substring(url.indexOf('?') + 1);
		} else if (url.indexOf("://") >= 0) {
			query = url.substring(url.indexOf("://") + 3);
		}
		if (query.indexOf('#') >= 0) {
			query = query.substring(0, query.indexOf('#'));
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String v = params.get(keys[i]);
			values[i] = v == null ? "" : v;
		}
		return values;
	}

	/** The callers put values into the query unencoded; only spaces are escaped so the request line stays valid. */
	private static String get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			if (c.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + c.getResponseCode() + " from " + url);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}
}
