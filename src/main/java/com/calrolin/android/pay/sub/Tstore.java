/*
 * Runs an in-app purchase through the IapPlugin and reports the result to a payment server.
 * order() shows a progress dialog, and reviseOrder() sends an "auth_item" command to read the item
 * price. goCreateOrder() then fetches an order id from the order API, and onOrder() sends the
 * payment request. On success, onCallback() posts message 102 to resultH, which sends the callback
 * and keeps its parameters in a PersistenceMap that doubleCheck() replays on the next init.
 * Callbacks that fail are appended to a semicolon-joined string in shared preferences and replayed
 * by check(). init() must run before bind(), order() or needShow(), since they rely on plugin,
 * appid, act and map.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.calrolin.android.Settings;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.PersistenceMap;
import com.calrolin.android.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tstore extends AbstractSubSDK {

	private static final String TSTORE_PACK = "com.calrolin.android.payment.tstore";
	private static final String TSTORE_ORDER_KEY = "tstoreorders";
	private static final String orderapi = "https://pay.vendor.example/payment/mobiledo";
	private static final String callbackurl = "https://pay.vendor.example/payment/callback/custom_channel_id/tstore";

	/**
	 * Lazily created singleton; dispose() sets it back to null so the next getInstance() builds a
	 * fresh object.
	 */
	private static Tstore me = null;

	/**
	 * Completed-payment callbacks keyed by a random UUID; entries are removed only when a
	 * doubleCheck() resend returns "success".
	 */
	private PersistenceMap<String, String> map;

	private String appid = null;
	/**
	 * Passed to IapPlugin.getPlugin() and sent to the server as "paymode"; the constructor
	 * switches it to "development" in debug builds.
	 */
	private String mode = "release";
	/**
	 * Context used for the shared-preference order list; assigned only by the first successful
	 * init().
	 */
	private Context act = null;

	private IapPlugin plugin = null;

	/**
	 * Maps the app's product id to its IAP id; needShow(), reviseOrder(), onOrder() and
	 * getRequest() all look products up here.
	 */
	private Map<String, String> iaids = null;

	/**
	 * Plugin callbacks post here (101 for failure, 102 for success), so PayCenter and the server
	 * callback run on the looper of the thread that created this object.
	 */
	private Handler resultH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				Params p = (Params) msg.obj;
				callback(p);
				// Saved whether or not the callback succeeds, so the next init() can confirm it
				// again through doubleCheck().
				map.put(UUID.randomUUID().toString(), p.toUrl());
				PayCore.check(3 * 1000L);
				break;
			case 101:
				Msg m = (Msg) msg.obj;
				PayCenter.orderFailed(m);
				break;
			}
		}
	};

	private Tstore() {
		if (Settings.isDebug()) {
			mode = "development";
		}
		iaids = new HashMap<String, String>();
	}

	public static Tstore getInstance() {
		if (me == null) {
			me = new Tstore();
		}
		return me;
	}

	/**
	 * InitPlugIn
	 * 
	 * @param c
	 *            Context
	 * @param appid
	 *            Tstore console to see the appid
	 */
	public void init(Context c, String appid) {
		// Runs before the isInit() test, so every init() call reloads the map and resends the
		// stored callbacks.
		map = PersistenceMap.getInstance(c, PayCore.TSTORE);
		doubleCheck();
		// Once initialised, later init() calls keep the first appid and context.
		if (!isInit()) {
			this.appid = appid;
			act = c;
			plugin = IapPlugin.getPlugin(c, mode);
			check();
		}
	}

	/**
	 * Bind AndroidAPPID(productid) and TstoreIAPID(in_app_id)
	 * 
	 * @param in_app_id
	 * @param productid
	 */
	public void bind(String in_app_id, String productid) {
		// A second bind() for the same product id overwrites the earlier IAP id.
		iaids.put(productid, in_app_id);
	}

	public void check() {
		// getAllorders() clears the stored list, so each pending callback is sent once per
		// check(); a failing one is re-appended by saveOrder().
		String[] orderurls = getAllorders();
		L.i("check " + orderurls.length + " orders");
		for (String url : orderurls) {
			Params p = Params.parse(url);
			callback(p);
		}
		if (orderurls.length > 0) {
			PayCore.check(3 * 1000L);
		}
	}

	/**
	 * create order
	 */
	@Override
	public void order(Activity activity) {
		// The gross value here is still the caller's attribute; reviseOrder() later replaces it
		// with the store price.
		GA2.payBeginOrder(getChannels().getChannel() + ":" + getAttribute("gross") + getAttribute("currency"));
		final ProgressDialog p = new ProgressDialog(activity);
		p.requestWindowFeature(Window.FEATURE_NO_TITLE);
		p.setMessage("Loading...");
		p.show();
		// The dialog is dismissed by whichever later step ends the chain: an error branch or
		// goCreateOrder's response.
		reviseOrder(p, activity);
	}

	private void goCreateOrder(final ProgressDialog p, final Activity activity) {
		Hutil.get(orderapi, createOrder(), new Hutil.HttpCallback() {

			@Override
			public void onSuccess(String content) {
				p.dismiss();
				try {
					JSONObject json = new JSONObject(content);
					// The server response must be JSON with an "order" field; anything else ends
					// as error 103959.
					String orderid = json.getString("order");
					onOrder(activity, orderid);
				} catch (JSONException e) {
					onFailed(activity, new Msg(103959, "Can not create tstore order:order id error"));
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				p.dismiss();
				onFailed(activity, new Msg(103959, "Can not create tstore order:order id error"));
			}

		});

	}

	/**
	 * Builds {"method":"auth_item","param":{"appid":…,"product_id":[iapId]}} and, on code "0000",
	 * copies the first product's integer price into "gross" with currency "KRW". For example,
	 * price 1100 gives gross "1100".
	 */
	private void reviseOrder(final ProgressDialog p, final Activity activity) {
		JSONObject json = new JSONObject();
		try {
			json.put("method", "auth_item");
			JSONObject param = new JSONObject();
			param.put("appid", appid);
			JSONArray pros = new JSONArray();
			pros.put(iaids.get(getAttribute("productId")));
			param.put("product_id", pros);
			json.put("param", param);
		} catch (JSONException e) {
			onFailed(activity, new Msg(103959, "Can not create tstore order"));
			return;
		}
		Bundle req = plugin.sendCommandRequest(json.toString(), new IapPlugin.RequestCallback() {

			@Override
			public void onResponse(IapResponse data) {
				try {
					JSONObject response = new JSONObject(data.getContentToString());
					JSONObject result = response.getJSONObject("result");
					if ("0000".equals(result.get("code"))) {
						JSONArray products = result.getJSONArray("product");
						JSONObject pro = (JSONObject) products.get(0);
						String price = pro.getInt("price") + "";
						me.setAttribute("gross", price);
						me.setAttribute("currency", "KRW");
						goCreateOrder(p, activity);
					} else {
						p.dismiss();
						onFailed(activity, new Msg(103959, "Can not create tstore order:auth item error"));
					}
				} catch (JSONException e) {
					p.dismiss();
					onFailed(activity, new Msg(103959, "Can not create tstore order:auth item error"));
				}
			}

			@Override
			public void onError(String reqid, String errcode, String errmsg) {
				p.dismiss();
				onFailed(activity, new Msg(103959, "Can not create tstore order:" + reqid + errcode + errmsg));
			}

		});
		// A null bundle means the plugin did not accept the command, so no callback will arrive
		// and the dialog is closed here.
		if (req == null) {
			p.dismiss();
			onFailed(activity, new Msg(103959, "Can not create tstore order:can not send request"));
			return;
		}
		String qid = req.getString("req.id");
		L.d("auth id=" + qid);
		if (Cutil.checkNull(qid)) {
			p.dismiss();
			onFailed(activity, new Msg(103959, "Can not create tstore order:can not send request"));
		}
	}

	/**
	 * Parameters for the order API; "amount" and "currency" are the values reviseOrder() stored
	 * from the store price.
	 */
	public Params createOrder() {
		Params p = new Params();
		p.addParameter("app_key", PayCenter.getAppKey());
		p.addParameter("uid", PayCenter.getUid());
		p.addParameter("channel", "tstore");
		p.addParameter("payment_method", "tstore");
		p.addParameter("elex_mobile", "true");
		p.addParameter("vamount", getAttribute("vamount"));
		p.addParameter("description", getAttribute("description"));
		p.addParameter("amount", getAttribute("gross"));
		p.addParameter("currency", getAttribute("currency"));
		p.addParameter("phone", PayCore.phone);
		p.addParameter("country", PayCore.getCountry());
		p.addParameter("custom_data", getAttribute("customData"));
		p.addParameter("role", PayCenter.getRoleId());
		p.addParameter("product_id", getAttribute("productId"));
		return p;
	}

	private void onOrder(final Activity activity, final String orderid) {
		// An unbound product fails with 103950 before any payment request is sent.
		if (!iaids.containsKey(getAttribute("productId"))) {
			onFailed(activity, new Msg(103950, "productid not bind"));
		} else {
			Bundle req = plugin.sendPaymentRequest(getRequest(orderid), new IapPlugin.RequestCallback() {

				@Override
				public void onResponse(IapResponse data) {
					// An empty response finishes the activity without telling PayCenter, because
					// onFailed() posts nothing for a null message.
					if (data == null || data.getContentLength() <= 0) {
						onFailed(activity, null);
						return;
					}
					try {
						JSONObject response = new JSONObject(data.getContentToString());
						JSONObject result = response.getJSONObject("result");
						if (result.has("code") && result.getString("code").equals("0000")) {
							String reqid = response.getString("identifier");
							L.d("request back id" + reqid);
							String txid = result.getString("txid");
							String receipt = result.getString("receipt");
							// The receipt is URL-encoded before it goes into the callback
							// parameters.
							receipt = Cutil.urlEncode(receipt);
							onCallback(reqid, orderid, txid, receipt);
							// The activity is finished only after the success message has been
							// queued.
							activity.finish();
						} else {
							onFailed(activity, new Msg(103955, result.getString("message")));
						}
					} catch (JSONException e) {
						onFailed(activity, new Msg(103200, "tstore request data error"));
					}

				}

				@Override
				public void onError(String reqid, String errcode, String errmsg) {
					onFailed(activity, new Msg(103952, "tstore request error:" + reqid + " " + errcode + " " + errmsg));
				}

			});
			if (req == null) {
				onFailed(activity, new Msg(103951, "tstore request null"));
				return;
			}
			String qid = req.getString("req.id");
			L.d("request id=" + qid);
		}
	}

	private void onCallback(String req, String order, String txid, String receipt) {
		onPayFinish();
		Params p = new Params();
		p.addParameter("orderid", order);
		p.addParameter("txid", txid);
		p.addParameter("paymode", mode);
		p.addParameter("receipt", receipt);
		// The message is handled on resultH's thread, which sends the callback and stores p in
		// map.
		resultH.obtainMessage(102, p).sendToTarget();
	}

	/**
	 * The order is kept for a later check() when the HTTP call fails or the body is anything other
	 * than "success".
	 */
	private void callback(final Params p) {
		Hutil.get(callbackurl, p, new Hutil.HttpCallback() {

			@Override
			public void onSuccess(String content) {
				L.d("payment " + content);
				if (!content.equals("success")) {
					saveOrder(p.toUrl());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				L.e("tstore request error:" + error.getMessage());
				saveOrder(p.toUrl());
			}

		});
	}

	/**
	 * The activity is always closed; PayCenter is told only when a message is given.
	 */
	private void onFailed(Activity activity, Msg msg) {
		activity.finish();
		if (msg != null) {
			L.e("Tstore:" + msg.getMsg());
			resultH.obtainMessage(101, msg).sendToTarget();
		}
	}

	@Override
	public boolean isInit() {
		return !Cutil.checkNull(appid, plugin);
	}

	@Override
	public boolean needShow() {
		// The channel is offered only after init() and when the current product has been bound.
		return isInit() && iaids.containsKey(getAttribute("productId"));
	}

	@Override
	public Channels getChannels() {
		Channels c = new Channels("T store", "http://img.vendor.example/payment/pay/mobile/v2/tstore.png", "T store",
				"self", "tstore");
		c.setSelfPay(true);
		c.setCurrency("KRW");
		return c;
	}

	/**
	 * The server order id is sent as both "tid" and "bpinfo", encoded as a URL query by
	 * Params.toUrl().
	 */
	private String getRequest(String orderid) {
		Params p = new Params();
		p.addParameter("appid", appid);
		p.addParameter("product_id", iaids.get(getAttribute("productId")));
		p.addParameter("product_name", getAttribute("description"));
		p.addParameter("tid", orderid);
		p.addParameter("bpinfo", orderid);
		return p.toUrl();
	}

	/**
	 * Does nothing unless initialised; it clears appid and the singleton, but act and map stay on
	 * this object.
	 */
	public void dispose() {
		if (isInit()) {
			appid = null;
			if (plugin != null) {
				plugin.exit();
			}
			me = null;
		}
	}

	/**
	 * Appends with ";" as separator. For example, stored "a" plus url "b" becomes "a;b".
	 */
	private void saveOrder(String url) {
		String orders = getOrders();
		if (Cutil.checkNull(orders)) {
			orders = url;
		} else {
			orders = orders + ";" + url;
		}
		setOrders(orders);
	}

	private String[] getAllorders() {
		String orders = getOrders();
		String[] ss;
		if (Cutil.checkNull(orders)) {
			ss = new String[0];
		} else {
			// "a;b" splits into ["a","b"], and the stored value is then set to "" so the same
			// orders are not returned twice.
			ss = orders.split(";");
			setOrders("");
		}
		return ss;
	}

	private String getOrders() {
		return SharedPreferenceUtil.getStringParam(TSTORE_PACK, act, TSTORE_ORDER_KEY);
	}

	private void setOrders(String v) {
		SharedPreferenceUtil.saveStringParam(TSTORE_PACK, act, TSTORE_ORDER_KEY, v);
	}

	/**
	 * Resends stored payment callbacks and drops those the server confirms.
	 */
	private void doubleCheck() {
		if (!map.isEmpty()) {
			Set<java.util.Map.Entry<String, String>> entrys = map.entrySet();
			for (final java.util.Map.Entry<String, String> entry : entrys) {
				final Params p = Params.parse(entry.getValue());
				// The receipt read back from the stored URL is encoded again before posting.
				p.addParameter("receipt", Cutil.urlEncode((String) p.getMap().get("receipt")));
				Hutil.post(callbackurl, p, new Hutil.HttpCallback() {

					@Override
					public void onSuccess(String content) {
						if ("success".equals(content)) {
							map.remove(entry.getKey());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

					}

				});
			}
		}
	}

}
