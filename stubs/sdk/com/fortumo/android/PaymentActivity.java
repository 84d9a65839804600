// Stand-in for the Fortumo SDK's payment activity: makePayment shows no payment screen and ends as one closed unpaid would, with onActivityResult(RESULT_CANCELED) on the main thread; it sends no SMS and reaches no server.
package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public abstract class PaymentActivity extends Activity {

	/** The request code of the result makePayment delivers. */
	public static final int REQUEST_CODE = 0xF0;

	public void makePayment(PaymentRequest request) {
		if (Fortumo.logging) {
			Log.i("Fortumo", "payment for service " + request.serviceId + ": " + request.productName + " (" + request.displayString + ")");
		}
		final Intent data = new Intent();
		data.putExtra("service_id", request.serviceId);
		data.putExtra("product_name", request.productName);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onActivityResult(REQUEST_CODE, RESULT_CANCELED, data);
			}
		});
	}
}
