package com.calrolin.android.model;

import com.calrolin.android.utils.Cutil;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were added; adding a key again replaces its value.
 */
public class Params {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public Params() {
	}

	public Params(Map<String, String> values) {
		map.putAll(values);
	}

	public void addParameter(String key, String value) {
		map.put(key, value);
	}

	/** Copies the other's values in; null adds nothing. */
	public void merge(Params other) {
		if (other != null) {
			map.putAll(other.map);
		}
	}

	public Map<String, String> getMap() {
		return map;
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public RequestParams getAsyncRarams() {
		RequestParams rp = new RequestParams();
		for (Map.Entry<String, String> e : map.entrySet()) {
			rp.put(e.getKey(), e.getValue());
		}
		return rp;
	}

	/** "k=v&k2=v2", values URL-encoded; null values are left out. */
	public String toUrl() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue() != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(Cutil.urlEncode(e.getKey())).append('=').append(Cutil.urlEncode(e.getValue()));
			}
		}
		return sb.toString();
	}

	/** The form body of a POST. */
	public byte[] getPostData() {
		return toUrl().getBytes();
	}

	/** The inverse of toUrl. */
	public static Params parse(String url) {
		Params p = new Params();
		if (url == null || url.length() == 0) {
			return p;
		}
		for (String pair : url.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				p.addParameter(decode(pair), "");
			} else {
				p.addParameter(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
