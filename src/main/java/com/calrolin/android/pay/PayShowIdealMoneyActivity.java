/*
 * Shows a confirmation screen for paying an order from the user's stored balance, and can also run
 * a channel-based checkout. init reads the order, balance, user name and login key handed to the
 * activity, then builds the view. The confirm button sends one request carrying the order id and
 * login key, and reports the result to PayCenter. refreshListView fills a grid from getData(flag).
 * Clicking a channel leads to a sub-SDK, an in-app product picker or a package picker, and doOrder
 * then builds an Order and either passes it to a sub-SDK or posts it into a WebView.
 * onActivityResult, onBackPressed, the JavaScript bridges and destory end the flow.
 */
package com.calrolin.android.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.android.ActivityBase;
import com.calrolin.android.MsgCenter;
import com.calrolin.android.Settings;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Currency;
import com.calrolin.android.model.Iaps;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Packages;
import com.calrolin.android.model.PackagesData;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.PaymentMethod;
import com.calrolin.android.pay.sub.AbstractSubSDK;
import com.calrolin.android.pay.view.ChannelAdapter;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;
import com.calrolin.android.widget.PopuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayShowIdealMoneyActivity extends ActivityBase{
	
	/**
	 * getCheck requires the manifest to declare exactly this value; CONFIG_SCREEN_SIZE needs API
	 * 13, hence the lint suppression.
	 */
	@SuppressLint("InlinedApi")
	private static int configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
	private LinearLayout mainView;
	private Order order;
	
	WebView webView;//一个网页窗口
	/**
	 * Stays true until the WebView finishes a payment-host page whose URL contains "status"; while
	 * true, pressing back reports the order as cancelled.
	 */
	boolean cardOrderCancel = true;
	/**
	 * Starts null and is never assigned here. Channels with a non-null currency then never match
	 * it, so only currency-less channels pass the filters in getData.
	 */
	private String currency = null;
	
	LinearLayout webContainer = null;
	/**
	 * Read from the activity data in init; only PayCenter.FLAG_MOBILE changes what the channel
	 * grid shows.
	 */
	int flag = PayCenter.FLAG_NORMAL;
	private String strBalance = "0";
	private String strUserName = "";
	private String strLoginKey = "";
	@Override
	protected void init() {
		order = (Order)getData("order");
		strBalance = (String)getData("balance");
		strUserName = (String)getData("username");
		strLoginKey = (String)getData("loginkey");
		// finish() does not return from init, so the layout below is still inflated and shown
		// until the activity actually closes.
		if(order.forbidPay()){
			PayCenter.orderFailed(MsgCenter.OrderFormatFailMsg());
			finish();
		}
		// The layout is resolved by name at runtime through ClassUtil rather than through a
		// generated resource id.
		mainView = (LinearLayout)LayoutInflater.from(this).inflate(ClassUtil.getLayout(this, "mobilev2_337_pay_showidealmoney"), null);
		flag = (Integer) getData("flag", PayCenter.FLAG_NORMAL);
		GA2.viewScreen("337币支付页面");
		setContentView(mainView);
		initView();
	}
	
	private void initView(){
		ImageButton back = (ImageButton)findViewById("mobilev2_337_back_idealmoney");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GA2.payTrusteeshipViewClickEvent("关闭页面");
				PayCenter.orderCancel();
				finish();
			}
		});
		
		TextView username = (TextView)findViewById("mobilev2_337_pay_idealmoney_username");
		username.setText(strUserName);
		TextView balance = (TextView)findViewById("mobilev2_337_pay_idealmoney_balance");
		balance.setText(strBalance);
		TextView money = (TextView)findViewById("mobilev2_337_pay_idealmoney_money");
		money.setText(order.getGross());
		
		// Resetting the guard on each view build lets the confirm button start exactly one
		// request; it is never cleared afterwards, so later taps are ignored until the activity
		// finishes.
		isClickOrder = false;
		TextView sure = (TextView)findViewById("mobilev2_337_pay_idealmoney_sure");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isClickOrder){
					isClickOrder = true;
					L.v("orderIdealMoneySure:"+"start");
					// Only the order id and login key are sent; the amount shown on screen is not
					// part of the request.
					Params p = new Params();
					p.addParameter("orders_id", order.getOrderid());
					p.addParameter("loginkey", strLoginKey);
					Hutil.get("https://pay.example/payment/callback/custom_channel_id/elex337", p, new Hutil.HttpCallback() {
						@Override
						public void onSuccess(String content) {
							try {
								JSONObject json = new JSONObject(content);
								L.v("orderIdealMoneySure:"+json.toString());
								// Only a string "status" of "1" counts as success. For example,
								// {"status":"0"}, a missing key or an unparseable body all fail
								// the order with code -1.
								if(json.has("status") && json.getString("status").equals("1")){
									//success
									PayCenter.orderPayFinish(order);
									finish();
								}else{
									//fail
									PayCenter.orderFailed(new Msg(-1, "ErrorCode-1"));
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								PayCenter.orderFailed(new Msg(-1, "ErrorCode-1"));
								finish();
							}
						}
						
						@Override
						//fail
						public void onFailure(Throwable error, String content) {
							PayCenter.orderFailed(new Msg(-1, "Http请求失败2"));
							finish();
						}
					});
				}
			}
		});
	}
	
	//刷新列表
	private void refreshListView(){
		// The currency label may be absent from the inflated layout, hence the null check.
		TextView currencyShow = (TextView)findViewById("mobilev2_337_currency_select_text_package");
		if(currencyShow != null){
			currencyShow.setText(Currency.getClass(currency).getSymble());
		}
		GridView gv = (GridView)findViewById("mobilev2_337_pay_channels_id");
		List<Channels> data = getData(flag);
		gv.setAdapter(new ChannelAdapter(this, data));
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item's pay button is clicked programmatically so its own click feedback runs
				// before routing.
				TextView tv = (TextView) view.findViewById(ClassUtil.getID(me, "mobilev2_337_pay_channels_item_pay"));
				tv.performClick();
				Channels c = (Channels) parent.getItemAtPosition(position);
				GA2.payTrusteeshipViewClickEvent("渠道:" + c.getChannel());
				// Self-pay proxy channels order directly through their sub-SDK. Other self-pay
				// channels first show an in-app product picker. Every remaining channel shows a
				// package picker, using data merged for the channel's own currency when it has
				// one, else the packages for the activity's currency.
				if(c.isSelfPay()){
					if(c.isProxy()){
						PayCenter.getSubSdks().get(c.getChannel()).order(me);
					}else{
						Packageinfo.showIap(me, PayCenter.getIaps(c.getChannel()), new Packageinfo.IapCallback() {
							
							@Override
							public void onClick(Iaps iap, Channels c) {
								doOrder(iap, c);
							}

							@Override
							public void onCancel() {
							}
						}, c);
					}
				}else{
					if(c.getCurrency() != null){
						Packageinfo.show(me, Packages.mergeData(PayCenter.getPackage(c.getCurrency()), c), new Packageinfo.PackageCallback(){
	
							@Override
							public void onClick(PackagesData pd, Channels c) {
								doOrder(pd, c);
							}
						}, c);
					}else{
						Packageinfo.show(me, PayCenter.getPackage(currency), new Packageinfo.PackageCallback(){
							
							@Override
							public void onClick(PackagesData pd, Channels c) {
								doOrder(pd, c);
							}
						}, c);
					}
				}
			}
		});
	}
	
	/**
	 * Builds an Order from the picked product. It uses the "custom" temp value as custom data, or
	 * a fixed marker when that value is empty. Only self-pay channels receive the order; for any
	 * other channel nothing further happens.
	 */
	private void doOrder(Iaps iap, final Channels chan) {
		GA2.payTrusteeshipViewClickEvent("商品:" + iap.getProductid() + "(" + chan.getChannel() + ")");
		Order o = new Order();
		o.setAmount(iap.getAmount());
		o.setDescription(iap.getAmount() + " " + iap.getItem());
		o.setGross(iap.getGross());
		o.setCurrency(iap.getCurrency());
		String custom = PayCenter.popTemp("custom");
		if (Cutil.checkNull(custom)) {
			o.setCustomData("by show iap");
		} else {
			o.setCustomData(custom);
		}
		o.setProductId(iap.getProductid());
		o.setChannel(chan.getChannel());
		if(chan.isSelfPay()){
			PayCenter.getSubSdks().get(chan.getChannel()).setOrder(o);
			PayCenter.getSubSdks().get(chan.getChannel()).order(this);
		}
	}

	/**
	 * Builds an Order from the picked package; the package token becomes the product id. Self
	 * channels also get the channel name as payment method.
	 */
	private void doOrder(PackagesData pd, final Channels chan) {
		GA2.payTrusteeshipViewClickEvent("商品:" + pd.getGross()+pd.getCurrency() + "(" + chan.getChannel() + ")");
		final Order o = new Order();
		o.setAmount(pd.getAmount());
		o.setDescription(pd.getAmount() + " " + pd.getDes());
		o.setGross(pd.getGross());
		o.setCurrency(pd.getCurrency());
		String custom = PayCenter.popTemp("custom");
		if (Cutil.checkNull(custom)) {
			o.setCustomData("by show package");
		} else {
			o.setCustomData(custom);
		}
		o.setProductId(pd.getToken());
		o.setChannel(chan.getChannel());
		if (chan.isSelf()) {
			o.setPaymentMethod(chan.getChannel());
		}
		if(chan.isSelfPay()){
			PayCenter.getSubSdks().get(chan.getChannel()).order(this);
		}else{
			// Methods are filtered against the new order, so which ones count as shown can depend
			// on its amount or currency.
			final List<PaymentMethod> methods = chan.getMethods();
			boolean needShow = true;
			List<PaymentMethod> shownMethods = new ArrayList<PaymentMethod>();
			for(PaymentMethod meth:methods){
				if(meth.needShow(o)){
					shownMethods.add(meth);
				}
			}
			// No popup for self channels. For example, if only one method is shown and it has no
			// inputs, that method is preselected and the order posts straight away.
			if(chan.isSelf()){
				needShow = false;
			}else if(shownMethods.size() == 1 && shownMethods.get(0).getInputs().size() <= 0){
				needShow = false;
				o.setPaymentMethod(shownMethods.get(0).getMethod());
			}
			// An empty method list also skips the popup; otherwise the input form is built for the
			// first entry of the channel's full method list.
			if (!chan.isSelf() && methods.size() > 0 && needShow) {
				final PopuView.Builder pv = new PopuView.Builder(me);
				pv.setTriangleColor(Color.rgb(240, 240, 240));
				pv.create(new PopuView.OnInitFinishiListener(){

					@Override
					public void finish(Context context) {
						pv.show(getViewInContainer(InputView.createView((Activity)context, chan, methods.get(0), o)), 100);
					}

				});
				// The OK handler is registered statically on InputView. It dismisses the popup,
				// overrides the channel and method from the form, and posts with the form's extra
				// parameters.
				InputView.setOkClick(new InputView.OkClick() {

					@Override
					public void onClick(String channel, String paymentMethod,
							Params p) {
						PopuView.dismiss(0);
						o.setChannel(channel);
						o.setPaymentMethod(paymentMethod);
						setWebview("https://pay.example/payment/mobiledo", PayCenter.getPayParams(o, p));
					}

				});
			} else {
				setWebview("https://pay.example/payment/mobiledo", PayCenter.getPayParams(o));
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebview(String url, Params p){
        // Uses the application context so the WebView does not hold a reference to this activity.
        webView = new WebView(this.getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				hideProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				// A finished https page on the payment host with "status" in its URL means the
				// server reached a result, so back no longer cancels.
				if(url.startsWith("https://") && url.contains("pay.example") && url.contains("status")){
					cardOrderCancel = false;
				}
				super.onPageFinished(view, url);
			}
        });
        // The pay parameters are sent as the POST body to the checkout URL.
        webView.postUrl(url, p.getPostData());
        //绑定交互类
        webView.addJavascriptInterface(new AndroidBridge(), "android");
        //绑定交互类
        webView.addJavascriptInterface(new MokreditJS(), "mokredit");
        webView.requestFocus();
        
        // Replaces the whole balance screen with the WebView; there is no way back to it inside
        // this activity.
        webContainer = new LinearLayout(this);
        webContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        setContentView(webContainer);
    }

	//获取所有渠道列表
	private List<Channels> getData(){
		List<Channels> channelsList = PayCenter.getChannels();
		List<Channels> list = new ArrayList<Channels>();
		for(Channels chan:channelsList){
			if(PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isShowAll() && chan != null){
				if(PayCenter.getPayConfig().isChannelHidden(chan.getChannel())){
					L.v("channel hidden:" + chan.getChannel());
					continue;
				}
				if(chan.getCurrency() == null || chan.getCurrency().equals(currency)){
					list.add(chan);
				}
			}
		}
		Map<String,AbstractSubSDK> sdks = PayCenter.getSubSdks();
		for(String sdkkey:sdks.keySet()){
			if(!sdkkey.equals("tstore")
					&& !sdkkey.equals("kt")
					&& !sdkkey.equals("naver")
					&& (PayCenter.getPayConfig() == null || PayCenter.getPayConfig().isShowAll() || sdkkey.equals("googleplay"))){
				if(PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isChannelHidden(sdkkey)){
					L.v("channel hidden:" + sdkkey);
					continue;
				}
				// The empty branch means a matching or absent currency falls through to the init
				// check; a mismatch skips the SDK.
				if(sdks.get(sdkkey).getChannels().getCurrency() == null || sdks.get(sdkkey).getChannels().getCurrency().equals(currency)){

				}else{
					continue;
				}
				if(!sdks.get(sdkkey).isInit()){
					continue;
				}
				list.add(sdks.get(sdkkey).getChannels());
			}
		}
		Collections.sort(list, new Comparator<Channels>() {
			@Override
			public int compare(Channels lhs, Channels rhs) {
				return lhs.getPriority()-rhs.getPriority();
			}
		});
		return list;
	}
	
	private List<Channels> getData(int flag){
		List<Channels> list;
		// FLAG_MOBILE keeps only mobile channels; any other value shows the full list.
		switch(flag){
		case PayCenter.FLAG_MOBILE:
			list = getData();
			List<Channels> mobileChannels = new ArrayList<Channels>();
			// Filtering keeps the priority order produced by getData().
			for(Channels c:list){
				if(c.isMobile()){
					mobileChannels.add(c);
				}
			}
			list = mobileChannels;
			break;
		default:
			list = getData();
			break;
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.v("orderIdealMoney:onActivityResult");
		// A registered Google Play SDK gets the result first and closes the screen if it handled
		// it. Otherwise request code 880529 triggers a PayCenter check before closing.
		if(PayCenter.getSubSdks().values().contains(PayCore.googleplay) && PayCore.googleplay.handleResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}
		else{
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == 880529){
				PayCenter.check();
				finish();
			}
		}
	}
	
    @Override
    public void onBackPressed() {
    	if(cardOrderCancel){
    		L.v("Order cancel");
    		PayCenter.orderCancel();
    	}
    	finish();
    }

	@Override
	protected void destory() {
		// The container is emptied first so the WebView is detached before it is destroyed.
		// webContainer is only set together with webView, so it is non-null here.
		if(webView != null){
			webContainer.removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	/**
	 * Validates this activity's manifest entry by exact equality. It checks configChanges, the
	 * transparent theme (skipped when no context is set yet), the flags (exactly hardware
	 * acceleration on API 13 and later, otherwise zero), the unspecified soft input mode and the
	 * standard launch mode. Any extra flag or change fails the check.
	 */
	public static ManifestUtil.ActivityChecker getCheck(){
		return new ManifestUtil.ActivityChecker(PayShowIdealMoneyActivity.class.getName()){

			@SuppressLint("InlinedApi")
			@Override
			public boolean check(ActivityInfo info) {
				return  info.configChanges == configChanges &&
						((Settings.getContext() == null) ? true : info.theme == ClassUtil.getStyle(Settings.getContext(), "mobile337transparent")) &&
						info.flags == (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? ActivityInfo.FLAG_HARDWARE_ACCELERATED : 0) &&
						info.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED &&
						info.launchMode == ActivityInfo.LAUNCH_MULTIPLE;
			}

		};
	}
	
	/**
	 * Guards the confirm button against sending duplicate payment requests.
	 */
	private boolean isClickOrder = false;
	/**
	 * Called from page JavaScript. Work runs on a new thread: "callback" schedules a payment check
	 * with 3000 passed to PayCore.check, "back" closes the activity, and null or any other
	 * argument is ignored.
	 */
	private class AndroidBridge{
		public void call(final String arg){
			new Thread(new Runnable(){
				@Override
				public void run() {
					if(arg != null){
						if(arg.equals("callback")){
							//网页支付成功
							PayCore.check(3000);
						}else if(arg.equals("back")){
							//关闭页面
							finish();
						}
					}
				}
			}).start();
		}
	}

	//Mokredit
	private class MokreditJS{
		/**
		 * Lets the page close the activity without reporting a cancel.
		 */
		public void close(){
			finish();
		}
	}
}
