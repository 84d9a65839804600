/*
 * Sells in-app products through Google Play billing v3, as one shared instance. The caller must
 * call setContext before init; init binds the billing service, and a non-null service is what
 * isInit and needShow test. bindSKU maps each product id to a SKU. order posts the order
 * parameters to the payment server, then opens the purchase screen for the bound SKU, with the
 * server's order id as payload. The activity has to pass its result to handleResult, which sends
 * the purchase and its signature to the callback URL. A purchase is consumed only after the server
 * answers "success"; check resends any purchase the store still owns.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.calrolin.android.MsgCenter;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play channel (in-app billing v3): creates an order on the payment server, buys the SKU
 * bound to the product with the order id as payload, reports the purchase to the callback URL and
 * consumes it once the server answers "success".
 */
public class GooglePlay extends AbstractSubSDK {

	/**
	 * Receives the outcome of init: success once billing v3 is supported, otherwise a failure with
	 * its reason.
	 */
	public interface initGooglePlayListener {
		void initSuccess();

		void initFailed(String errorMsg);
	}

	/**
	 * The request code of the purchase screen; handleResult acts only on results carrying this
	 * code.
	 */
	public static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String orderapi = "http://pay.example/payment/mobiledo";
	private static final String callbackurl = "http://pay.example/payment/callback/custom_channel_id/googleplay";

	/**
	 * Created on the first getInstance and kept for later calls.
	 */
	private static GooglePlay me = null;

	private Context context = null;
	private IInAppBillingService service = null;
	private ServiceConnection connection = null;
	/**
	 * Maps product id to SKU.
	 */
	private Map<String, String> skus = null;

	private GooglePlay() {
		skus = new HashMap<String, String>();
	}

	public static GooglePlay getInstance() {
		if (me == null) {
			me = new GooglePlay();
		}
		return me;
	}

	public void setContext(Context c) {
		context = c;
	}

	public void bindSKU(String sku, String productid) {
		// Binding a product id again replaces its earlier SKU.
		skus.put(productid, sku);
	}

	public void init(final initGooglePlayListener listener) {
		if (context == null) {
			listener.initFailed("GooglePlay context is null");
			return;
		}
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				try {
					// A response of 0 means the store supports v3 in-app items for this package.
					if (service != null && service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP) == 0) {
						listener.initSuccess();
						return;
					}
				} catch (RemoteException e) {
					L.e("GooglePlay:" + e.getMessage());
				}
				// Clearing the service keeps isInit false after a failed check.
				service = null;
				listener.initFailed("Billing v3 is not supported");
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect isInit is false, and orders fail until init binds again.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricts the bind to the Play Store's billing service.
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			// No connection is kept, so dispose has nothing to unbind.
			connection = null;
			listener.initFailed("Billing service unavailable on device");
		}
	}

	@Override
	public void order(final Activity activity) {
		GA2.payBeginOrder(getChannels().getChannel() + ":" + getAttribute(GROSS) + getAttribute(CURRENCY));
		if (!isInit()) {
			PayCenter.orderFailed(MsgCenter.InitNotCompleteMsg(103000, "GooglePlay"));
			return;
		}
		final String sku = skus.get(getAttribute(PRODUCTID));
		if (sku == null) {
			PayCenter.orderFailed(MsgCenter.UnbindProductIdMsg(103000, getAttribute(PRODUCTID)));
			return;
		}
		// When this returns false, order returns with no callback to PayCenter. onFailed and
		// handleResult end the flag.
		if (!setflagStartAsync("launchPurchaseFlow")) {
			return;
		}
		Hutil.post(orderapi, createOrderParams(), new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					// The "order" field of the reply is the order id, which rides along as the
					// purchase payload.
					buy(activity, sku, new JSONObject(content).getString("order"));
				} catch (JSONException e) {
					onFailed(MsgCenter.JsonResolveErrorMsg(103000, "GooglePlay order"));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				onFailed(MsgCenter.NetUnavailableMsg(103000, "GooglePlay order"));
			}
		});
	}

	private void buy(Activity activity, String sku, String orderid) {
		try {
			// The last argument is the developer payload, here the server's order id.
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, orderid);
			int code = buy.getInt("RESPONSE_CODE");
			if (code != 0) {
				onFailed(MsgCenter.ApiErrorMsg(103000, "GooglePlay getBuyIntent", code));
				return;
			}
			PendingIntent pending = buy.getParcelable("BUY_INTENT");
			// The outcome comes back through the activity's onActivityResult under REQUEST_CODE,
			// and handleResult takes it from there.
			activity.startIntentSenderForResult(pending.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			onFailed(MsgCenter.NetUnavailableMsg(103000, "GooglePlay getBuyIntent"));
		} catch (IntentSender.SendIntentException e) {
			onFailed(MsgCenter.ParamErrorMsg(103000, "GooglePlay buy intent"));
		}
	}

	private void onFailed(Msg msg) {
		// Ends the flag before reporting, so a new order is not blocked by this one.
		flagEndAsync();
		L.e("GooglePlay:" + msg.getMsg());
		PayCenter.orderFailed(msg);
	}

	/**
	 * Takes the result of the purchase screen; true when it was this channel's request.
	 */
	public boolean handleResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		// Ends the flag for this request whatever the outcome.
		flagEndAsync();
		// Without data the code is -1. With RESULT_OK that matches neither success nor the cancel
		// code 1, so it is reported as an API error with -1. An absent extra reads as 0.
		int code = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode == Activity.RESULT_OK && code == 0) {
			String purchase = data.getStringExtra("INAPP_PURCHASE_DATA");
			String sign = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (purchase == null || sign == null) {
				PayCenter.orderFailed(MsgCenter.SkuVeriFailMsg());
			} else {
				onPayFinish();
				callback(purchase, sign);
			}
		} else if (resultCode == Activity.RESULT_CANCELED || code == 1) {
			PayCenter.orderCancel();
		} else {
			PayCenter.orderFailed(MsgCenter.ApiErrorMsg(103000, "GooglePlay purchase", code));
		}
		return true;
	}

	/**
	 * Sends a purchase to the payment server; it is consumed only when the server answers
	 * "success", so check() sends it again otherwise.
	 */
	private void callback(final String purchase, String sign) {
		Params p = new Params();
		p.addParameter("data", purchase);
		p.addParameter("sign", sign);
		Hutil.get(callbackurl, p, new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				L.d("payment " + content);
				// Any other reply leaves the purchase owned by the store, so the next check()
				// sends it again.
				if ("success".equals(content)) {
					consume(purchase);
					PayCore.check(1000);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request only logs; the purchase stays unconsumed.
				L.e("googleplay request error:" + error.getMessage());
			}
		});
	}

	private void consume(String purchase) {
		try {
			// The purchaseToken inside the purchase JSON is what the store needs to consume it.
			String token = new JSONObject(purchase).getString("purchaseToken");
			// After dispose or a disconnect the service is null and the purchase stays owned.
			if (service != null) {
				service.consumePurchase(API_VERSION, context.getPackageName(), token);
			}
		} catch (JSONException e) {
			L.e("GooglePlay:" + e.getMessage());
		} catch (RemoteException e) {
			L.e("GooglePlay:" + e.getMessage());
		}
	}

	/**
	 * Sends every purchase the store still owns (paid, not consumed) to the payment server.
	 */
	public void check() {
		if (!isInit()) {
			return;
		}
		try {
			// A null continuation token asks for the first page of owned in-app items.
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			if (owned.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signs = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are parallel: entry i of one belongs to entry i of
				// the other.
				for (int i = 0; i < data.size(); i++) {
					callback(data.get(i), signs.get(i));
				}
			}
		} catch (RemoteException e) {
			L.e("GooglePlay:" + e.getMessage());
		}
	}

	public void dispose() {
		// Unbinds only when init bound a connection and a context is set.
		if (connection != null && context != null) {
			context.unbindService(connection);
		}
		connection = null;
		service = null;
		clear();
	}

	@Override
	public boolean isInit() {
		return service != null;
	}

	@Override
	public boolean needShow() {
		// Offered only when billing is ready and a SKU is bound to the order's product id.
		return isInit() && skus.containsKey(getAttribute(PRODUCTID));
	}

	@Override
	public Channels getChannels() {
		Channels c = new Channels("Google Play", "http://images.example/payment/pay/mobile/v2/googleplay.png", "Google Play", "self", "googleplay");
		c.setSelfPay(true);
		return c;
	}
}
