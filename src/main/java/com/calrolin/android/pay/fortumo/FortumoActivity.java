/*
 * Runs a carrier-billing purchase inside the payment library's PaymentActivity. onCreate reads the
 * service id, secret and item text from the launching intent, shows a progress dialog, then asks
 * the server for an order id. Only a reply with status OK leads to gopay, which builds the payment
 * request around that order id. A JSON parse error, an HTTP failure or any returned activity
 * result ends the activity. getCheck lets other code confirm that the manifest declares this
 * activity with the exact settings it expects.
 */
package com.calrolin.android.pay.fortumo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FortumoActivity extends PaymentActivity
{
	/**
	 * Endpoint that getOrder posts to in order to obtain a server order id.
	 */
	private static final String orderapi="http://pay.example/payment/mobiledo";

	/*
	 * request data
	 */
	private String id = null;
	private String key = null;
	private String item = null;

	/**
	 * These orientation and hidden-keyboard flags are what getCheck requires the manifest entry's
	 * configChanges to equal exactly. With them the activity handles those changes itself rather
	 * than being recreated during the payment.
	 */
	@SuppressLint("InlinedApi")
    private static int configChanges = android.content.pm.ActivityInfo.CONFIG_ORIENTATION
			| android.content.pm.ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fortumo.setLoggingEnabled(true);
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The intent must carry extras, or getExtras() returns null and this line throws;
		// Fortumo.order puts in all three keys.
		id = getIntent().getExtras().getString("fortumoid");
		key = getIntent().getExtras().getString("fortumokey");
		item = getIntent().getExtras().getString("item");
		// The dialog stays up until the order request returns; onSuccess hides it and onStop
		// dismisses it.
		progress.show();
		getOrder();
	}

	/**
	 * Posts the same fields as AbstractSubSDK.createOrderParams, but they come from the fixed
	 * Order built by createEmptyOrder rather than from stored attributes, so the amount sent is
	 * always 0.01 USD.
	 */
	private void getOrder()
	{
		Order o = createEmptyOrder();
		Params p = new Params();
		p.addParameter("app_key", PayCenter.getAppKey());
		p.addParameter("uid", PayCenter.getUid());
		p.addParameter("channel", o.getChannel());
		p.addParameter("payment_method", o.getPaymentMethod());
		p.addParameter("elex_mobile", "true");
		p.addParameter("vamount", o.getAmount());
		p.addParameter("description", o.getDescription());
		p.addParameter("amount", o.getGross());
		p.addParameter("currency", o.getCurrency());
		p.addParameter("phone", PayCore.phone);
		p.addParameter("country", PayCore.getCountry());
		p.addParameter("custom_data", o.getCustomData());
		p.addParameter("role", PayCenter.getRoleId());
		p.addParameter("product_id", o.getProductId());
		Hutil.post(orderapi, p, new Hutil.HttpCallback()
		{
			@Override
			public void onSuccess(String content)
			{
				progress.hide();
				try
				{
					JSONObject jo = new JSONObject(content);
					// jo.get returns the raw value, and equals matches only a String "OK". A reply
					// with any other status, or with none, starts no payment and leaves the
					// activity open.
					if (jo.has("status") && jo.get("status").equals("OK"))
					{
						final String orderid = jo.getString("order");
						// gopay runs on a new thread, so makePayment is not called from the HTTP
						// callback's thread.
						new Thread(){
                            public void run()
                            {
                                gopay(orderid);
                            };
                        }.start();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				finish();
			}
		});
	}

	private void gopay(String orderid)
	{
		PaymentRequestBuilder builder = new PaymentRequestBuilder();
		builder.setService(id, key);
		builder.setDisplayString(item);
		// The server's order id is sent as the product name of the payment request.
		builder.setProductName(orderid);
		builder.setConsumable(true);
		makePayment(builder.build());
	}

	/**
	 * Every field is fixed (amount 1, gross 0.01, USD, product id "No productid", fortumo channel
	 * and method) except the description, which is the item text, and the custom data.
	 */
	private Order createEmptyOrder()
	{
		Order o = new Order();
		o.setAmount("1");
		o.setDescription(item);
		o.setGross("0.01");
		o.setCurrency("USD");
		String custom = PayCenter.popTemp("custom");
		// Custom data is the value PayCenter holds under "custom"; when checkNull flags it, a
		// fixed marker string is sent instead.
		if (Cutil.checkNull(custom))
			o.setCustomData("by show package");
		else
			o.setCustomData(custom);
		o.setProductId("No productid");
		o.setChannel("fortumo");
		o.setPaymentMethod("fortumo");
		return o;
	}

	@Override
	protected void onStop()
	{
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (progress != null)
			progress.dismiss();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("request:"+requestCode+" "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes whatever the request code or result, which returns control to the caller that
		// used FORTUMO_RESULT.
		finish();
	}

	/**
	 * The checker accepts an ActivityInfo only when all five fields match. They are: configChanges
	 * equal to configChanges, the translucent no-title theme, flags of exactly
	 * hardware-accelerated on API 13 (HONEYCOMB_MR2) and above or 0 below it, unspecified soft
	 * input, and standard launch mode. Any other bit in flags makes check return false.
	 */
	public static ManifestUtil.ActivityChecker getCheck()
	{
		return new ManifestUtil.ActivityChecker(FortumoActivity.class.getName()){
			@Override
			public boolean check(ActivityInfo info)
			{
				return info.configChanges == configChanges
				&& info.theme == android.R.style.Theme_Translucent_NoTitleBar
				&& info.flags == (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? ActivityInfo.FLAG_HARDWARE_ACCELERATED : 0)
				&& info.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
				&& info.launchMode == ActivityInfo.LAUNCH_MULTIPLE;
			}
		};
	}
}
