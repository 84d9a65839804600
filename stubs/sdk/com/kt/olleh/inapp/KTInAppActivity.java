// Stand-in for the KT olleh in-app SDK's purchase activity: every purchase comes back unpaid (cancelled by the user) through OnError on the main thread; it reaches no store. Its record of paid sales stands in for the KT store's, which KT's callback on the pay server checks.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class KTInAppActivity extends Activity {

	/**
	 * Only test code sets this: true makes the next purchase come back paid. That purchase clears
	 * it again.
	 */
	public static boolean paidForTests = false;

	/** The transaction ids of the paid sales: only a paid purchase, or test code, adds one. */
	public static final Set<String> sold = Collections.synchronizedSet(new HashSet<String>());

	private OnInAppListener listener;

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(final String appId, final String itemCode) {
		Log.i("KTInApp", "purchase " + itemCode + " for app " + appId);
		final boolean paid = paidForTests && itemCode != null;
		final String trId = "TR-" + appId + "-" + itemCode + "-" + System.currentTimeMillis();
		if (paid) {
			paidForTests = false;
			sold.add(trId);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					Log.w("KTInApp", "purchase before init: no listener to answer");
				} else if (itemCode == null) {
					listener.OnError("1002", "No such item.");
				} else if (paid) {
					listener.OnResultPurchase(trId, appId, itemCode);
				} else {
					listener.OnError("1001", "The user cancelled the purchase.");
				}
			}
		});
	}
}
