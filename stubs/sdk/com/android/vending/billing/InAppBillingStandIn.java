// Stand-in for Google Play's billing service (version 3): its buy intent opens StandInStoreActivity, which answers unpaid; it reaches no store.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Purchases paid (only when a test switched the store to paid) and not yet consumed, by token: {type, sku, data}. */
	static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	private static final AtomicInteger requests = new AtomicInteger();

	private final Context context;

	public InAppBillingStandIn(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/** A pending intent for StandInStoreActivity with the request, or ITEM_ALREADY_OWNED while a paid purchase of the SKU is not consumed. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		synchronized (owned) {
			for (String[] p : owned.values()) {
				if (p[0].equals(type) && p[1].equals(sku)) {
					answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
					return answer;
				}
			}
		}
		Intent store = new Intent(context, StandInStoreActivity.class);
		store.putExtra("packageName", packageName);
		store.putExtra("sku", sku);
		store.putExtra("type", type);
		store.putExtra("developerPayload", developerPayload);
		PendingIntent buy = PendingIntent.getActivity(context, requests.incrementAndGet(), store,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Log.i("InAppBilling", "buy intent for " + sku + " (" + type + ")");
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", buy);
		return answer;
	}

	/** The paid purchases of the type not yet consumed: none, unless a test switched the store to paid. */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (owned) {
			for (String[] p : owned.values()) {
				if (p[0].equals(type)) {
					skus.add(p[1]);
					data.add(p[2]);
					signatures.add("");
				}
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		synchronized (owned) {
			return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}
}
