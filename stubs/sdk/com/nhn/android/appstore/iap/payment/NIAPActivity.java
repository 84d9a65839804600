// Stand-in for the Naver App Store IAP SDK's payment activity: every payment comes back unpaid (cancelled by the user) through onPaymentCanceled on the main thread; it reaches no store.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhn.android.appstore.iap.result.NIAPResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NIAPActivity extends Activity {

	/**
	 * Only test code sets this: true makes the next payment come back paid. That payment clears
	 * it again.
	 */
	public static boolean paidForTests = false;

	private String appCode;

	public void initialize(String appCode, String iapKey) {
		this.appCode = appCode;
		Log.i("NIAP", "initialize " + appCode);
	}

	public void requestPayment(String productCode, int price, String extra) {
		Log.i("NIAP", "payment " + productCode + " " + price + " " + extra);
		final NIAPResult result;
		final int answer;
		try {
			if (appCode == null || productCode == null) {
				answer = 0;
				result = new NIAPResult(NIAPResult.RequestType.PAYMENT, new JSONObject().put("code", "ERS101")
						.put("message", appCode == null ? "not initialized" : "no such product").toString(), null);
			} else if (paidForTests) {
				paidForTests = false;
				answer = 1;
				long now = System.currentTimeMillis();
				String data = new JSONObject().put("paymentSeq", "NP" + now).put("appCode", appCode)
						.put("productCode", productCode).put("price", price).put("extra", extra)
						.put("paymentTime", now).toString();
				String signature = new JSONObject().put("signature", digest(data)).toString();
				result = new NIAPResult(NIAPResult.RequestType.PAYMENT, data, signature);
			} else {
				answer = 2;
				result = new NIAPResult(NIAPResult.RequestType.PAYMENT, new JSONObject().put("code", "USER_CANCELED")
						.put("message", "The user cancelled the payment.").toString(), null);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer == 0) {
					onError(result);
				} else if (answer == 1) {
					onPaymentCompleted(result);
				} else {
					onPaymentCanceled(result);
				}
			}
		});
	}

	/** A hex SHA-256 of the payment data stands in for the store's signature. */
	private static String digest(String data) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public abstract void onError(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);
}
