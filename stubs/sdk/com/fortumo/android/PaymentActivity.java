// Stand-in for the Fortumo SDK's payment activity: makePayment shows no payment screen and ends as one closed unpaid would, with onActivityResult(RESULT_CANCELED) on the main thread; it sends no SMS and reaches no server.
package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public abstract class PaymentActivity extends Activity {

	/**
	 * Only test code sets this: true makes the next payment come back paid (RESULT_OK). That
	 * payment clears it again.
	 */
	public static boolean paidForTests = false;

	/** The request code of the result makePayment delivers. */
	public static final int REQUEST_CODE = 0xF0;

	public void makePayment(PaymentRequest request) {
		if (Fortumo.logging) {
			Log.i("Fortumo", "payment for service " + request.serviceId + ": " + request.productName + " (" + request.displayString + ")");
		}
		final boolean paid = paidForTests;
		paidForTests = false;
		final Intent data = new Intent();
		data.putExtra("service_id", request.serviceId);
		data.putExtra("product_name", request.productName);
		if (paid) {
			data.putExtra("payment_code", "FP-" + request.serviceId + "-" + System.currentTimeMillis());
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onActivityResult(REQUEST_CODE, paid ? RESULT_OK : RESULT_CANCELED, data);
			}
		});
	}
}
