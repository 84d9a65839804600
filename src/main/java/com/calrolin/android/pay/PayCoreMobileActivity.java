/*
 * An activity that takes the user from an Order, passed as "order" data, to a payment channel.
 * init rejects forbidden orders and, when exactly one channel applies, may hand the order straight
 * to that channel's sub-SDK without drawing anything. Otherwise it shows a channel grid and a
 * currency selector that is enabled once PayCenter returns converted grosses. Tapping a channel
 * either hands off to a sub-SDK or sets the order's channel and method and posts the pay
 * parameters to the payment page in a WebView, first collecting inputs in a popup when needed. The
 * page talks back through the "android" and "mokredit" JavaScript bridges, and cardOrderCancel
 * decides whether leaving counts as a cancel.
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
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.PaymentMethod;
import com.calrolin.android.pay.view.ChannelAdapter;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.ManifestUtil;
import com.calrolin.android.widget.PopuView;
import com.calrolin.android.widget.Pulldown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCoreMobileActivity extends ActivityBase {

	/**
	 * Starts true, so back reports a cancel. It is cleared once a payment-site page whose URL
	 * contains "status" finishes loading, after which back only closes.
	 */
	boolean cardOrderCancel = true;

	/**
	 * onStop polls for results only while this is set. A sub-SDK hand-off and every page load
	 * clear it.
	 */
	private boolean needCheck;

	/**
	 * Set on a grid tap. method is the channel key for self channels, or the single shown method
	 * when no input is needed.
	 */
	String channel = null;
	String method = null;

	private Order order;
	private Channels chan;

	private LinearLayout mainView;

	/**
	 * Filled from the changeCurrency response. Only currencies present here can be chosen, so the
	 * order's currency and gross always change together.
	 */
	private HashMap<String, String> grossMap = new HashMap<String, String>(); // Currency->Gross

	@Override
	protected void init() {

		order = (Order) getData("order");

		// A forbidden order fails at once and the activity closes before any UI is built.
		if (order.forbidPay()) {
			PayCenter.orderFailed(MsgCenter.OrderFormatFailMsg());
			finish();
			return;
		}
		
		GA2.viewScreen("代理支付页面");

		// Needs a config with showAll off and exactly one channel. Only a self-pay channel is
		// handed off here, and no layout is set in this branch.
		if (PayCenter.getPayConfig() != null && !PayCenter.getPayConfig().isShowAll() && PayCenter.getShowChannels(order).size() == 1) {

			Channels c = PayCenter.getShowChannels(order).get(0);

			if (c.isSelfPay()) {
				PayCenter.getSubSdks().get(c.getChannel()).order(me);
			}
		} else if (PayCenter.getShowChannels(order).size() == 1 && PayCenter.getShowChannels(order).get(0).getChannel().equals("tstore")) {
		    PayCenter.getSubSdks().get("tstore").order(me);
		} else if (PayCenter.getShowChannels(order).size() == 1 && PayCenter.getShowChannels(order).get(0).getChannel().equals("kt")) {
			PayCenter.getSubSdks().get("kt").order(me);
		} else if (PayCenter.getShowChannels(order).size() == 1 && PayCenter.getShowChannels(order).get(0).getChannel().equals("naver")) {
            PayCenter.getSubSdks().get("naver").order(me);
		} else {

			// Two or more channels, or none, always lead to the full chooser.
			mainView = (LinearLayout) LayoutInflater.from(this).inflate(ClassUtil.getLayout(this, "mobilev2_337_pay_listchannels"), null);
			setContentView(mainView);
			initView();
		}
	}

	private void initView() {

		ImageButton back = (ImageButton) findViewById("mobilev2_337_back");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GA2.payProxyViewClickEvent("关闭页面");
				PayCenter.orderCancel();
				PayCoreMobileActivity.this.finish();
			}
		});
		
		final Pulldown currencySelector = (Pulldown)findViewById("mobilev2_337_currency_select");
		// The selector stays unclickable until the currency table arrives in onSuccess.
		currencySelector.setClickable(false);
		currencySelector.setMainView(CurrencySelect.getCurrencyList(this, new CurrencySelect.SelectCallback() {
			
			@Override
			public void onSelect(Currency c) {
				
				currencySelector.close();
				
				String currency = c.getName();

				// A currency missing from grossMap is ignored, leaving the order unchanged.
				if(grossMap.containsKey(currency)){
					order.setCurrency(currency);
					order.setGross(grossMap.get(currency));
					refreshListView();
				}
				
			}
		}));
		
		// Expects JSON of the form
		// {"status":"ok","val":{"currency":[{"currency":...,"gross":...}]}}. On a non-ok status, a
		// network failure or a JSON error before the loop ends, the selector is not enabled,
		// although entries added before the error stay in grossMap.
		PayCenter.changeCurrency(order.getGross(), order.getCurrency(), new Hutil.HttpCallback() {
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jo = new JSONObject(content);
					if(jo.getString("status").equals("ok")){
						JSONArray currency = jo.getJSONObject("val").getJSONArray("currency");
						for(int i=0;i<currency.length();i++){
							JSONObject result = currency.getJSONObject(i);
							grossMap.put(result.getString("currency"), result.getString("gross"));
						}
						currencySelector.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
			}
		});

		refreshListView();

	}

	@Override
	public void onBackPressed() {
		// Reports a cancel unless the payment page has already reached a status URL.
		if (cardOrderCancel) {
			PayCenter.orderCancel();
		}
		finish();
	}

	/**
	 * Rebinds the amount, currency symbol and description, and rebuilds the grid adapter. It runs
	 * at setup and again after each currency change. The header views are null-checked, so a
	 * layout without them still works.
	 */
	private void refreshListView() {

		TextView mount = (TextView) findViewById("mobilev2_337_pay_mount");

		if (mount != null) {
			mount.setText(order.getGross());
		}
		
		TextView currencyShow = (TextView)findViewById("mobilev2_337_currency_select_text");
		if(currencyShow!=null){
			currencyShow.setText(Currency.getClass(order.getCurrency()).getSymble());
		}

		TextView des = (TextView) findViewById("mobilev2_337_des");

		if (des != null) {
			des.setText(order.getDescription());
		}

		GridView gv = (GridView) findViewById("mobilev2_337_pay_channels_id");

		final List<Channels> data = PayCenter.getShowChannels(order);

		if (data.size() != 0) {

			// A lone self-pay channel is sent to its sub-SDK at once, yet the grid is still built
			// below.
			if (data.size() == 1) {

				Channels c = data.get(0);

				if (c.isSelfPay()) {
					PayCenter.getSubSdks().get(c.getChannel()).order(me);
				}
			}

			gv.setAdapter(new ChannelAdapter(this, data));
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					chan = (Channels) parent.getItemAtPosition(position);
					channel = chan.getChannel();

					GA2.payProxyViewClickEvent("渠道"+channel);
					
					// A self channel uses its own key as the payment method.
					if (chan.isSelf()) {
						method = channel;
					}

					if (chan.isSelfPay()) {
						needCheck = false;
						PayCenter.getSubSdks().get(chan.getChannel()).order(me);
					} else {

						final List<PaymentMethod> methods = chan.getMethods();
						boolean needShow = true;
						
						List<PaymentMethod> shownMethods = new ArrayList<PaymentMethod>();
						
						// Only methods whose needShow accepts this order count toward skipping the
						// popup.
						for(PaymentMethod m: methods){
							if(m.needShow(order)){
								shownMethods.add(m);
							}
						}
						
						// The popup is skipped for self channels, or when exactly one method is
						// shown and it has no inputs; that method is then used. Two shown methods
						// leave needShow true and open the popup.
						if (chan.isSelf()) {
							needShow = false;
						} else if (shownMethods.size() == 1 && shownMethods.get(0).getInputs().size() <= 0) {
							needShow = false;

							method = shownMethods.get(0).getMethod();
						}

						// An empty method list also goes straight to the payment page, with no
						// extra parameters.
						if (chan.isSelf() || methods.size() == 0 || !needShow) {

							order.setChannel(channel);
							order.setPaymentMethod(method);

							setWebview("https://pay.gamepay.example/payment/mobiledo", PayCenter.getPayParams(order, null));

						} else {

							final PopuView.Builder pv = new PopuView.Builder(me);
							pv.setTriangleColor(Color.rgb(240, 240, 240));
							pv.create(new PopuView.OnInitFinishiListener() {

								@Override
								public void finish(Context context) {
									// The input view is built for the channel's first method in
									// its full list.
									pv.show(getViewInContainer(InputView.createView((Activity) context, chan, methods.get(0), order)));
								}
							});
							// The confirm handler is registered statically on InputView. It closes
							// the popup and posts the order with the Params the inputs collected.
							InputView.setOkClick(new InputView.OkClick() {

								@Override
								public void onClick(String channel, String paymentMethod, Params p) {
									PopuView.dismiss();

									order.setChannel(channel);
									order.setPaymentMethod(paymentMethod);
									setWebview("https://pay.gamepay.example/payment/mobiledo", PayCenter.getPayParams(order, p));
								}
							});
						}
					}
				}
			});
		}

	}

	/**
	 * Replaces the chooser with a full-screen WebView that posts the pay parameters to the given
	 * URL. webView and webContainer are kept in fields so destory can release them. JavaScript is
	 * enabled because the page calls the bridges registered below.
	 */
	private void setWebview(final String url, final Params p) {

		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
				// Any page load means the flow is now on the web page, so onStop no longer polls.
				needCheck = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				// Only an http or https URL on the payment domain that also contains "status"
				// marks the order as past cancelling.
				if ((url.startsWith("https://") || url.startsWith("http://")) && url.contains("gamepay.example")) {
					if (url.contains("status")) {
						cardOrderCancel = false;
					}
				}
				super.onPageFinished(view, url);
			}

		});

		webView.postUrl(url, p.getPostData());
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.addJavascriptInterface(new MokreditJS(), "mokredit");
		webView.requestFocus();

		webContainer = new LinearLayout(this);
		webContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webContainer.addView(webView);
		setContentView(webContainer);

	}

	/**
	 * Exposed to the page as "android". "callback" polls PayCenter and Google Play after 3000 ms,
	 * "back" closes the activity, and any other value or null is ignored.
	 */
	private class AndroidBridge {

		public void call(String arg) {

			if (arg != null) {

				if (arg.equals("callback")) {
					PayCore.check(3000);
				} else if (arg.equals("back")) {
					finish();
				}
			}
		}
	}

	/**
	 * Exposed to the page as "mokredit". close() finishes the activity and does not report a
	 * cancel.
	 */
	private class MokreditJS {

		public void close() {
			PayCoreMobileActivity.this.finish();
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen without a hand-off or a page load polls for results after 3000 ms.
		if (needCheck)
			PayCore.check(3000);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The activity closes only when Google Play is a registered sub-SDK and its handleResult
		// accepts this result.
		if (PayCenter.getSubSdks().values().contains(PayCore.googleplay) && PayCore.googleplay.handleResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	WebView webView;
	LinearLayout webContainer = null;
	@SuppressWarnings("deprecation")
	@Override
	protected void destory() {

		// webContainer is only set together with webView in setWebview, so it is non-null whenever
		// webView is.
		if (webView != null) {
			// The WebView is detached from its container before it is destroyed.
			webContainer.removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}

	}
	
	/**
	 * The exact set of configChanges the manifest entry must declare. getCheck compares with ==,
	 * so any extra or missing flag fails.
	 */
	@SuppressLint("InlinedApi")
	private static int configChanges = ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;

	@SuppressWarnings("deprecation")
	public static ManifestUtil.ActivityChecker getCheck(){

		return new ManifestUtil.ActivityChecker(PayCoreMobileActivity.class.getName()){

			@Override
			public boolean check(ActivityInfo info) {


				// Every attribute must match exactly: configChanges, the "mobile337transparent"
				// theme (skipped when Settings has no context), and a flags value of only
				// FLAG_HARDWARE_ACCELERATED on API 13 and later or 0 on earlier versions. The soft
				// input mode must be unspecified and the launch mode standard.
				return  info.configChanges==configChanges &&
						(
							Settings.getContext()==null||
							info.theme==ClassUtil.getStyle(Settings.getContext(), "mobile337transparent")
						)&&
						info.flags==(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2?ActivityInfo.FLAG_HARDWARE_ACCELERATED:0) &&
                        info.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED &&
                        info.launchMode == ActivityInfo.LAUNCH_MULTIPLE;
			}

		};


	}


}
