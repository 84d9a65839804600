/*
 * Adds a Naver payment channel as a single shared instance. init stores the app credentials, opens
 * a persistent store of unconfirmed server callbacks and resends them. order asks the server for
 * an order id, then opens NaverActivity with that id and the in-app code that bind registered for
 * the current product. verifyData later sends the returned data and sign to the callback URL. The
 * request is kept in the persistent store until the server answers exactly "success". init must
 * run before verifyData, because it creates that store.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.pay.naver.NaverActivity;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.PersistenceMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Naver extends AbstractSubSDK
{
	private static final String orderapi = "http://pay.shop.example/payment/mobiledo";
	private final String callbackurl = "http://pay.shop.example/payment/callback/custom_channel_id/naver";
	private static Naver me = null;
	/**
	 * Maps a product id to the in-app code sent to NaverActivity; bind fills it, and needShow and
	 * sendToBuy read it.
	 */
	private Map<String,String> naverids = null;
	/**
	 * Pending callback queries keyed by a random UUID; values are query strings made by
	 * Params.toUrl and read back with Params.parse.
	 */
	private PersistenceMap<String, String> map;
	private String appid = null;
	private String appkey = null;
	
	private Naver()
	{
		naverids = new HashMap<String,String>();
	}
	
	public static Naver getInstance()
	{
		if(me == null)
		{	
			me = new Naver();
		}
		
		return Naver.me;
	}
	
	/**
	 * The credentials decide isInit. The store is opened under the PayCore.NAVER key so entries
	 * saved in earlier runs are found again.
	 */
	public void init(Context context,String naverAID,String naverKEY)
	{
		this.appid = naverAID;
		this.appkey = naverKEY;
		this.map = PersistenceMap.getInstance(context,PayCore.NAVER);
		doubleCheck();
	}
	
	// resend stored callbacks that were not yet confirmed by the server
	private void doubleCheck()
	{
		// An empty store sends no requests and skips the PayCore.check call below.
		if (!map.isEmpty())
		{
			Set<Map.Entry<String, String>> entrys = map.entrySet();
			for (final Map.Entry<String, String> entry : entrys)
			{
				// Each stored query string is rebuilt into Params and resent; an entry is removed
				// only on an exact "success" body, so failures stay for the next init.
				final Params p = Params.parse(entry.getValue());
				Hutil.get(callbackurl,p,new Hutil.HttpCallback(){
					@Override
					public void onSuccess(String content)
					{
						L.d("payment:" + content);
						if ("success".equals(content))
						{
							map.remove(entry.getKey());
						}
					}
					
					@Override
					public void onFailure(Throwable error,String content)
					{
						L.e("naver request error:" + error.getMessage());
					}});
			}
			// Called once after all resends have been queued, not once per reply.
			PayCore.check(5000);
		}
	}
	
	public void order(final Activity activity)
	{
		// Records the start of an order with the channel, then gross and currency joined with no
		// separator, e.g. gross "1000" and currency "KRW" give "1000KRW" after the colon.
		GA2.payBeginOrder(getChannels().getChannel()+":"+getAttribute("gross") + getAttribute("currency"));
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The dialog stays up until one of getOrder's callbacks dismisses it.
        getOrder(progressDialog,activity);
	}
	
	private void sendToBuy(Activity activity,String orderid)
	{
		Intent intent = new Intent(activity,NaverActivity.class);
		Bundle mBundle = new Bundle();
		// Passes null as the code when the current product was never bound.
		mBundle.putString("code", naverids.get(getAttribute("productId")));
		mBundle.putString("appid", appid);
		mBundle.putString("appkey", appkey);
		mBundle.putString("orderid", orderid);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
		// Finishes the calling activity, so NaverActivity takes its place.
		activity.finish();
	}

	private void getOrder(final ProgressDialog progressDialog,final Activity activity)
	{
		// Any network failure, non-JSON body or missing "order" field ends in the same 103959
		// failure message.
		Hutil.get(orderapi, createOrder(), new Hutil.HttpCallback(){
			@Override
			public void onSuccess(String content)
			{
				progressDialog.dismiss();
				String orderid = null;
				try
				{
					JSONObject jso = new JSONObject(content);
					orderid = jso.getString("order");
					sendToBuy(activity,orderid);
				}
				catch(JSONException e)
				{
					onFailed(activity,new Msg(103959,"Can not create naver order:order id error"));
				}
			}
			
			@Override
			public void onFailure(Throwable error,String message)
			{
				progressDialog.dismiss();
				onFailed(activity,new Msg(103959,"Can not create naver order:order id error"));
			}});
	}
	
	private Params createOrder()
	{
		Params p = new Params();
		p.addParameter("app_key",PayCenter.getAppKey());
		p.addParameter("uid", PayCenter.getUid());
		p.addParameter("channel","naver");
		p.addParameter("payment_method","naver");
		p.addParameter("elex_mobile","true");
		p.addParameter("vamount",getAttribute("vamount"));
		p.addParameter("description",getAttribute("description"));
		// The server's "amount" is filled from the "gross" attribute.
		p.addParameter("amount",getAttribute("gross"));
		p.addParameter("currency",getAttribute("currency"));
		p.addParameter("phone",PayCore.phone);
		p.addParameter("country",PayCore.getCountry());
		p.addParameter("custom_data",getAttribute("customData"));
		p.addParameter("role",PayCenter.getRoleId());
		p.addParameter("product_id",getAttribute("productId"));
		return p;
	}
	
	public void bind(String in_app_id,String productid)
	{
		// Rebinding a product overwrites its earlier in-app id.
		naverids.put(productid, in_app_id);
	}
	
	@Override
	public boolean isInit()
	{
		// True unless Cutil.checkNull flags either credential, so a missing init keeps the channel
		// uninitialised.
		return !Cutil.checkNull(appid,appkey);
	}
	
	@Override
	public boolean needShow()
	{
		// Shown only with credentials and a binding for the current product.
		return isInit() && naverids.containsKey(getAttribute("productId"));
	}

	@Override
	public Channels getChannels()
	{
		Channels c = new Channels("NAVER",
				"http://img.shop.example/payment/pay/mobile/v2/naver.png",
				"NAVER",
				"self",
				"naver");
		c.setSelfPay(true);
		c.setCurrency("KRW");
		return c;
	}
	
	private void onFailed(Activity activity,Msg msg)
	{
		// The activity is finished even when msg is null; only a non-null msg is logged and
		// reported to PayCenter.
		activity.finish();
		if(msg != null)
		{
			L.e("Naver:" + msg.getMsg());
			PayCenter.orderFailed(msg);
		}
	}
	
	public void verifyData(final String data,String sign)
	{
		// Ends the pay flow before the server result is known.
		onPayFinish();
		Params p = new Params();
		p.addParameter("data", Cutil.urlEncode(data));
		p.addParameter("sign", Cutil.urlEncode(sign));
		final String callkey = UUID.randomUUID().toString();
		// Stored before sending, so a failed request or a killed process leaves the entry for
		// doubleCheck to resend on the next init.
		map.put(callkey, p.toUrl());
		Hutil.get(callbackurl,p,new Hutil.HttpCallback(){
			@Override
			public void onSuccess(String content)
			{
				L.d("payment " + content);
				if(content.equals("success"))
				{//callback success,remove callback key
					map.remove(callkey);
				}
			}
			
			@Override
			public void onFailure(Throwable error,String message)
			{
				L.e("naver request error:" + error.getMessage());
			}});
	}
}
