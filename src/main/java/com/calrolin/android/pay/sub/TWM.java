/*
 * Adds a carrier billing channel built on the TWMAuth login SDK and the inAppPurchase purchase
 * SDK. order maps the product to an IAP code, builds a token and logs the user in, then starts an
 * InApp request. Each InApp result moves the purchase along the steps aa, billing and check. A
 * finished check with status "2" sends the server callback. Unconfirmed callbacks are kept in two
 * stores, and init resends both: a ';'-joined URL list in SharedPreferences and a PersistenceMap.
 * The fields fatheract and ld are set by order and by the login callback, and the later InApp
 * steps read them.
 */
package com.calrolin.android.pay.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixvinix.pt.iap.inAppPurchase;
import com.twm.android.ssoutil.LoginData;
import com.twm.android.ssoutil.TWMAuth;
import com.twm.android.ssoutil.TWMAuthListener;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.utils.Base64;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.NetUtil;
import com.calrolin.android.utils.PersistenceMap;
import com.calrolin.android.utils.SecurityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TWM extends AbstractSubSDK
{
	private static TWM twm = null;
	private final String CALLBACK = "http://pay.shop.example/payment/callback/custom_channel_id/twm";
	private PersistenceMap<String, String> map;
	/**
	 * Passed to TWMAuth.getLoginData; set to "0" only on 3G with one of three listed MCC/MNC
	 * codes, otherwise "1".
	 */
	private String networktype = "1";
	private TWMAuth twmsso = null;
	/**
	 * Maps product id to IAP code, and also holds the current purchase token under the key
	 * "token".
	 */
	private Map<String,String> ids = null;
	private Activity fatheract = null;
	private LoginData ld = null;
	private Context context = null;
	
	private TWM()
	{
		ids = new HashMap<String,String>();
	}
	
	/**
	 * context must be set before check runs, because getShare and setShare read preferences
	 * through it.
	 */
	public void init(Context context)
	{
		this.context = context;
		map = PersistenceMap.getInstance(context,PayCore.T_W_M);
		
		if(NetUtil.is3G(context))
		{
			String mcc = NetUtil.getMCCMNC(context);
			if(mcc != null && (mcc.equals("46697") || mcc.equals("46699") || mcc.equals("46693")))
			{
				networktype = "0";
			}
			else
			{
				networktype = "1";
			}
		}
		else
		{
			networktype = "1";
		}
		
		check();
		doubleCheck();
	}
	
	// resend saved callback urls; failed ones are saved again
	private void check()
	{
		// getOrders clears the saved list before these requests are sent, so a URL is saved again
		// only if its request fails or the body is not "success".
		String[] urls = getOrders();
		L.v("orders:"+urls.length);
		for(int i = 0;i<urls.length;i++)
		{
			final String url = urls[i];
			// The stored URL already carries its full query, so no parameters are passed.
			Hutil.get(url, null, new Hutil.HttpCallback(){
				@Override
				public void onSuccess(String content)
				{
					L.v("res" + content);
					if(!"success".equals(content))
					{
						saveOrderCallback(url);
					}
				}

				@Override
				public void onFailure(Throwable error,String content)
				{
					saveOrderCallback(url);
				}});
		}
		
		if(urls.length>0)
		{
			// Runs only when at least one saved URL was resent.
			PayCore.check(1000);
		}
	}
	
	public static TWM getInstance()
	{
		if(twm == null)
		{	
			twm = new TWM();
		}
		
		return TWM.twm;
	}
	
	@Override
	public void order(final Activity activity)
	{
		GA2.payBeginOrder(getChannels().getChannel()+":"+getAttribute("gross") + getAttribute("currency"));
		fatheract = activity;
		String cid;
		// An unbound product shows an alert and stops before any login.
		if(!ids.containsKey(getAttribute("productId")))
		{
			alert("無此項目");
			return;
		}
		
		cid = ids.get(getAttribute("productId"));
		
		createToken();
		
		// One TWMAuth with argument 3600 is created lazily and reused by later orders.
		if(twmsso == null)
			twmsso = new TWMAuth(3600);
		final String cid2 = cid;
		twmsso.getLoginData(activity,new TWMAuthListener(){

			@Override
			public void onComplete(LoginData data)
			{
				ld = data;
				// Only return code "0" starts the purchase; any other code is logged as a
				// cancelled login.
				if(data.getRetCode().equals("0"))
				{
					L.v("登录成功："+data.getUid());
					InApp inapp = new InApp();
					inapp.getIAPInfo(fatheract,data,cid2,"0","");
				}
				else
				{
					//login cancel
					L.v("登录取消");
				}
			}

			@Override
			public void onError(int arg0, String arg1, Throwable arg2)
			{
				alert("登錄失敗");
				//login error
			}

			@Override
			public void onLogout(int arg0)
			{
				//logout
			}},networktype);
	}
	
	public void bind(String id,String productid)
	{
		ids.put(productid, id);
	}
	
	@Override
	public boolean isInit()
	{
		return context != null;
	}
	
	@Override
	public boolean needShow()
	{
		return ids.containsKey(getAttribute("productId"));
	}
	
	/**
	 * Returns true only for result code "0", after asking for billing info on the same
	 * transaction; "-1" and any other code return false, and the caller then shows the SDK's
	 * description.
	 */
	private boolean callBilling(InApp inapp)
	{
		boolean success = false;
		if("0".equals(inapp.getRCode()))
		{//call get_IAP_billing_info;
			inapp.getBillingInfo(fatheract, ld, inapp.getTransId());
			success = true;
		}
		else if("-1".equals(inapp.getRCode()))
		{
			//network error
		}
		
		return success;
	}
	
	/**
	 * Same rule as callBilling, but queries check info for the transaction.
	 */
	private boolean callCheck(InApp inapp)
	{
		boolean success = false;
		if("0".equals(inapp.getRCode()))
		{//call getCheckInfo;
			inapp.getCheckInfo(fatheract, inapp.getTransId());
			success = true;
		}
		else if("-1".equals(inapp.getRCode()))
		{
			//network error
		}
		return success;
	}
	
	/**
	 * Result code "0" with status "2" completes the purchase and status "0" restarts billing; any
	 * other status does nothing. Every non-"0" result code queries the check again.
	 */
	private void finishBilling(InApp inapp)
	{
		if("0".equals(inapp.getRCode()))
		{
			if("2".equals(inapp.getStatus()))
			{//callback server
				onPayFinish();
				String token = ids.get("token");
				Params p = new Params();
				p.addParameter("appkey", PayCenter.getAppKey());
				p.addParameter("uid", PayCenter.getUid());
				p.addParameter("role", PayCenter.getRoleId());
				p.addParameter("transid", inapp.getTransId());
				p.addParameter("twmuid", ld.getUid());
				p.addParameter("data", token);
				// The sign is the MD5 of transaction id, carrier uid and token joined with nothing
				// between them, the same as in saveIap.
				p.addParameter("sign",SecurityUtil.MD5(inapp.getTransId()+ld.getUid()+token));
				p.addParameter("custom", getAttribute("customData"));
				
				final String request_key = UUID.randomUUID().toString();
				// The key is not removed on success here; the entry stays until doubleCheck on a
				// later init gets "success" for it.
				map.put(request_key, p.toUrl());
				Hutil.post(CALLBACK,p,new Hutil.HttpCallback(){

					@Override
					public void onSuccess(String content)
					{
						L.v("result:"+content);
						if("success".equals(content))
						{
							PayCore.check(1000);
						}
					}

					@Override
					public void onFailure(Throwable error,
							String content)
					{
					}});
				// The completion dialog appears without waiting for the callback reply, and its
				// button finishes the calling activity.
				alert("支付完畢", new DialogInterface.OnClickListener()
				{
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        fatheract.finish();
                    }
                });
			}
			else if("0".equals(inapp.getStatus()))
			{//call billing
				callBilling(inapp);
			}
		}
		else if("-1".equals(inapp.getRCode()))
		{//retry
			callCheck(inapp);
		}
		else
		{//other error
			callCheck(inapp);
		}
	}
	
	/**
	 * Called on the aa result before billing starts. It saves the full callback GET URL in the
	 * preference list, so check resends it on the next init whatever billing later returns.
	 */
	private void saveIap(InApp inapp)
	{
		String token = ids.get("token");
		Params p = new Params();
		p.addParameter("appkey", PayCenter.getAppKey());
		p.addParameter("uid", PayCenter.getUid());
		p.addParameter("role", PayCenter.getRoleId());
		p.addParameter("transid", inapp.getTransId());
		p.addParameter("twmuid", ld.getUid());
		p.addParameter("data", token);
		p.addParameter("sign",SecurityUtil.MD5(inapp.getTransId()+ld.getUid()+token));
		p.addParameter("custom", getAttribute("customData"));
		
		String url = CALLBACK + "?" + p.toUrl();
		saveOrderCallback(url);
	}
	
	/**
	 * The SDK calls onReturnResult after each request; getIAPType picks the next step. HASAA and
	 * SUCCESS are both "0".
	 */
	class InApp extends inAppPurchase
	{
		public static final String SUCCESS = "0",CONNECTERROR = "-1",HASAA = "0",HASBILLING = "2",AATYPE = "aa",BILLTYPE = "billing",CHECKTYPE = "check";
		
		@Override
		public void onReturnResult()
		{
			String type = getIAPType();
			L.v("TWM Type:" + type);
			if(AATYPE.equals(type))
			{
				saveIap(this);
				if(!callBilling(this))//process billing error
				{
					L.e("AATYPE ERROR:"+getRDesc());
					alert(getRDesc());
				}
			}
			else if(BILLTYPE.equals(type))
			{
				if(!callCheck(this))//process check error
				{
					L.e("BILLTYPE ERROR:"+getRDesc());
					alert(getRDesc());
				}
			}
			else if(CHECKTYPE.equals(type))
			{
				finishBilling(this);
			}
		}
	}
	
	private void alert(String msg)
	{
		new AlertDialog.Builder(fatheract)
			.setMessage(msg)
			.setPositiveButton(ClassUtil.getResourceString(fatheract, "user_ok"), null)
			.show();
	}
	
	private void alert(String msg,DialogInterface.OnClickListener click)
	{
		new AlertDialog.Builder(fatheract)
				.setMessage(msg)
				.setPositiveButton(ClassUtil.getResourceString(fatheract, "user_ok"), click)
				.show();
	}
	
	/**
	 * Encodes "productId;iapcode" in Base64; product "p1" bound to code "c9" gives the text
	 * "p1;c9" before encoding.
	 */
	private void createToken() 
	{
	    String productid = (String) getAttribute("productId");
	    String iapcode = (String) ids.get(productid);
	    String base = productid + ";" + iapcode;
	    String token = Base64.encode(base.getBytes());
	    ids.put("token", token);
	}
	
	private void saveOrderCallback(String url)
	{
		String orders = getShare();
		// ';' separates saved URLs, so a URL holding ';' would split apart when read back; e.g.
		// saving "a" then "b" stores "a;b".
		if(Cutil.checkNull(orders))
		{
			orders = url;
		}
		else
		{
			orders += ";"+url;
		}
		setShare(orders);
	}
	
	/**
	 * Reads and clears the list: a non-empty store is split on ';' and then set to "".
	 */
	private String[] getOrders()
	{
		String result[];
		String orders = getShare();
		if(Cutil.checkNull(orders))
		{
			result = new String[0];
		}
		else
		{
			result = orders.split(";");
			setShare("");
		}
		
		return result;
	}
	
	private String getShare()
	{
		String pack = "com.elextech.payment.twm";
		String name = "twmsave";
		SharedPreferences preferences = context.getSharedPreferences(pack, Context.MODE_PRIVATE);
		return preferences.getString(name, null);
	}
	
	private void setShare(String value)
	{
		String pack = "com.elextech.payment.twm";
		String name = "twmsave";
		SharedPreferences settings = context.getSharedPreferences(pack, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		// commit writes synchronously, so the list is stored before this method returns.
		editor.commit();
	}
	
	@Override
	public Channels getChannels()
	{
		Channels c = new Channels("台灣大哥大",
				"http://img.shop.example/payment/pay/mobile/v2/twm2.png",
				"台灣大哥大,與你生活在一起",
				"self",
				"twm");
		c.setSelfPay(true);
		c.setMobile(true);
		c.setCurrency("TWD");
		return c;
	}
	
	// resend stored callbacks that were not yet confirmed by the server
	private void doubleCheck()
	{
		// Each stored parameter set is posted again; only an exact "success" removes it, and
		// failures are silently kept.
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		for(final Map.Entry<String, String> entry : entrys)
		{
			Params p = Params.parse(entry.getValue());
			Hutil.post(CALLBACK,p,new Hutil.HttpCallback(){
				@Override
				public void onSuccess(String content)
				{
					if ("success".equals(content))
					{
						map.remove(entry.getKey());
					}
				}
				
				@Override
				public void onFailure(Throwable error,String content){}});
		}
	}
}
