// Stand-in for the T store IAP plugin: it answers an item's price from the T store products of the pay data (stubs/data/pay-items.json) and answers every payment unpaid (cancelled by the user), through the request's callback on the main thread; it reaches no store.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

	/**
	 * Only test code sets this: true makes the next payment request come back paid. That payment
	 * clears it again.
	 */
	public static boolean paidForTests = false;

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private static final AtomicInteger seq = new AtomicInteger();

	private final Handler main = new Handler(Looper.getMainLooper());

	private IapPlugin() {
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		Log.i("IapPlugin", "plugin for " + context.getPackageName() + " in " + mode + " mode");
		return new IapPlugin();
	}

	/** Answers the "auth_item" command with the price of each item asked that the store sells; any other command is an error. */
	public Bundle sendCommandRequest(String command, final RequestCallback callback) {
		final String reqid = nextId();
		String answer = null;
		String error = null;
		try {
			JSONObject json = new JSONObject(command);
			if ("auth_item".equals(json.optString("method"))) {
				JSONArray ids = json.getJSONObject("param").optJSONArray("product_id");
				JSONObject prices = prices();
				JSONArray products = new JSONArray();
				for (int i = 0; ids != null && i < ids.length(); i++) {
					if (prices.has(ids.optString(i))) {
						products.put(new JSONObject().put("id", ids.getString(i)).put("price", prices.getInt(ids.getString(i))));
					}
				}
				JSONObject result = new JSONObject();
				if (products.length() == 0) {
					result.put("code", "1001").put("message", "no such item");
				} else {
					result.put("code", "0000").put("message", "ok").put("product", products);
				}
				answer = new JSONObject().put("identifier", reqid).put("result", result).toString();
			} else {
				error = "unknown method " + json.optString("method");
			}
		} catch (JSONException | IOException e) {
			error = "failed: " + e.getMessage();
		}
		Log.i("IapPlugin", "command " + reqid + ": " + command + " -> " + (answer != null ? answer : error));
		answer(reqid, answer, error, callback);
		return reqBundle(reqid);
	}

	/** Answers the payment unpaid, or paid with a transaction id and receipt made from the request when a test asked for it. */
	public Bundle sendPaymentRequest(String request, final RequestCallback callback) {
		final String reqid = nextId();
		Map<String, String> p = parseQuery(request);
		JSONObject result = new JSONObject();
		try {
			if (paidForTests) {
				paidForTests = false;
				String txid = "TX-" + p.get("tid") + "-" + reqid;
				JSONObject receipt = new JSONObject();
				receipt.put("appid", p.get("appid")).put("product_id", p.get("product_id")).put("tid", p.get("tid"))
						.put("bpinfo", p.get("bpinfo")).put("txid", txid).put("time", System.currentTimeMillis());
				result.put("code", "0000").put("message", "paid").put("txid", txid).put("receipt", receipt.toString());
			} else {
				result.put("code", "9100").put("message", "The user cancelled the payment.");
			}
			String answer = new JSONObject().put("identifier", reqid).put("result", result).toString();
			Log.i("IapPlugin", "payment " + reqid + ": " + request + " -> " + answer);
			answer(reqid, answer, null, callback);
		} catch (JSONException e) {
			answer(reqid, null, e.getMessage(), callback);
		}
		return reqBundle(reqid);
	}

	public void exit() {
		Log.i("IapPlugin", "exit");
	}

	private void answer(final String reqid, final String answer, final String error, final RequestCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (answer != null) {
					callback.onResponse(new IapResponse(answer));
				} else {
					callback.onError(reqid, "9999", error);
				}
			}
		});
	}

	/** The store's prices by in-app id: the gross of each T store product in the pay data, of every appkey. */
	private static JSONObject prices() throws JSONException, IOException {
		JSONObject items = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir", "stubs"), "data",
				"pay-items.json")), StandardCharsets.UTF_8));
		JSONObject prices = new JSONObject();
		for (Iterator<String> k = items.keys(); k.hasNext();) {
			JSONArray l = items.getJSONObject(k.next()).getJSONObject("iaps").optJSONArray("tstore");
			for (int i = 0; l != null && i < l.length(); i++) {
				prices.put(l.getJSONObject(i).getString("iapcode"), l.getJSONObject(i).getInt("gross"));
			}
		}
		return prices;
	}

	private static String nextId() {
		return "req" + seq.incrementAndGet();
	}

	private static Bundle reqBundle(String reqid) {
		Bundle b = new Bundle();
		b.putString("req.id", reqid);
		return b;
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> m = new HashMap<String, String>();
		if (query == null) {
			return m;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
