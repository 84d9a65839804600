// Stand-in for Google Play's purchase screen: it finishes at once unpaid (RESULT_CANCELED, RESPONSE_CODE 1, the user cancelled), or paid with a purchase made from the request when a test switched it to paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInStoreActivity extends Activity {

	/**
	 * Only test code sets this: true makes the next purchase come back paid. That purchase clears
	 * it again.
	 */
	public static boolean paidForTests = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String sku = request.getStringExtra("sku");
		Intent answer = new Intent();
		if (paidForTests) {
			paidForTests = false;
			String type = request.getStringExtra("type");
			long now = System.currentTimeMillis();
			String token = UUID.randomUUID().toString();
			String data;
			try {
				data = new JSONObject().put("orderId", "GPA.STANDIN-" + now).put("packageName", request.getStringExtra("packageName"))
						.put("productId", sku).put("purchaseTime", now).put("purchaseState", 0)
						.put("developerPayload", request.getStringExtra("developerPayload")).put("purchaseToken", token).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			synchronized (InAppBillingStandIn.owned) {
				InAppBillingStandIn.owned.put(token, new String[] { type, sku, data });
			}
			answer.putExtra("RESPONSE_CODE", InAppBillingStandIn.RESULT_OK);
			answer.putExtra("INAPP_PURCHASE_DATA", data);
			answer.putExtra("INAPP_DATA_SIGNATURE", "");
			setResult(RESULT_OK, answer);
			Log.i("InAppBilling", "paid: " + data);
		} else {
			answer.putExtra("RESPONSE_CODE", InAppBillingStandIn.RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, answer);
			Log.i("InAppBilling", "not paid: " + sku);
		}
		finish();
	}
}
