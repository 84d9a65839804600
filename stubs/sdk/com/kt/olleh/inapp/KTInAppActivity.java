// Stand-in for the KT olleh in-app SDK's purchase activity: every purchase comes back unpaid (cancelled by the user) through OnError on the main thread; it reaches no store.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class KTInAppActivity extends Activity {

	/**
	 * Only test code sets this: true makes the next purchase come back paid. That purchase clears
	 * it again.
	 */
	public static boolean paidForTests = false;

	private OnInAppListener listener;

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(final String appId, final String itemCode) {
		Log.i("KTInApp", "purchase " + itemCode + " for app " + appId);
		final boolean paid = paidForTests && itemCode != null;
		if (paid) {
			paidForTests = false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					Log.w("KTInApp", "purchase before init: no listener to answer");
				} else if (itemCode == null) {
					listener.OnError("1002", "No such item.");
				} else if (paid) {
					listener.OnResultPurchase("TR-" + appId + "-" + itemCode + "-" + System.currentTimeMillis(), appId, itemCode);
				} else {
					listener.OnError("1001", "The user cancelled the purchase.");
				}
			}
		});
	}
}
