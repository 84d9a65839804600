/*
 * Lets the user pick a payment channel and then a package or in-app item, builds an Order from the
 * choice, and hands it either to a sub-SDK or to a hosted web payment form. init picks a display
 * currency and shows the channel grid unless the config allows only one channel. refreshListView
 * fills the grid from getData filtered by flag, and its click handler opens Packageinfo dialogs
 * whose callbacks reach one of the two doOrder overloads. The package overload may show an
 * InputView popup before setWebview posts the order into a WebView. The shared cardOrderCancel
 * field decides whether pressing back cancels the order.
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
import android.os.Handler;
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
import com.calrolin.android.Settings;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Iaps;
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
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;
import com.calrolin.android.utils.ViewUtil;
import com.calrolin.android.widget.PopuView;
import com.calrolin.android.widget.Pulldown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayShowPackagesActivity extends ActivityBase {

	private LinearLayout mainView;

	/**
	 * Stays true until a finished WebView page passes the status check in setWebview; while true,
	 * onBackPressed calls PayCenter.orderCancel.
	 */
	boolean cardOrderCancel = true;
	@SuppressLint("InlinedApi")
	private static int configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
	WebView webView;
	/**
	 * Currency code used by getData to filter channels and to look up packages; set in init and
	 * replaced when the user picks from the currency pulldown.
	 */
	private String currency = null;

	LinearLayout webContainer=null;

	@Override
	protected void init() {
		mainView = (LinearLayout) LayoutInflater.from(this).inflate(ClassUtil.getLayout(this, "mobilev2_337_pay_listchannels_packages"), null);
		
		// Starts from the "origin" package currency, or USD when it is null; the device locale's
		// currency then wins only if the locale has a country and its code is one of the five
		// listed, e.g. a BR locale gives BRL. The empty-country test comes first, so
		// Currency.getInstance is not reached for a locale without a country.
		String packageCurrency=PayCenter.getPackage("origin").getCurrency();
		currency = packageCurrency==null?"USD":packageCurrency;
		if(!Locale.getDefault().getCountry().equals("") && Arrays.asList(new String[]{"CNY","TWD","USD","BRL","TRY"}).contains(Currency.getInstance(Locale.getDefault()).getCurrencyCode())){
			currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		}
		// Read before refreshListView runs, because getData(flag) uses this value.
		flag=(Integer) getData("flag",PayCenter.FLAG_NORMAL);
		GA2.viewScreen("托管支付页面");
		// The grid appears when there is no pay config, when it shows all, or when the list is not
		// exactly one channel. Otherwise only a loading view is shown, and only a googleplay
		// channel goes on to the IAP dialog, where cancelling finishes the activity.
		if (PayCenter.getPayConfig() == null || (PayCenter.getPayConfig().isShowAll() || getData().size() != 1)) {
			setContentView(mainView);
			initView();
		} else {
			setContentView(ViewUtil.createLoadingView(this));
			final Channels c = getData().get(0);
			if (c.getChannel().equals("googleplay")) {
				// Posting to a Handler makes showIap run after init has returned, not during it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Packageinfo.showIap(me, PayCenter.getIaps(c.getChannel()), new Packageinfo.IapCallback() {
							public void onClick(Iaps iap, Channels c) {
								doOrder(iap, c);
							}

							@Override
							public void onCancel() {
								finish();
							}
						}, c);
					}
				}, 50);
			}
		}
	}

	/**
	 * Adds PayCenter channels only when a config exists and shows all, dropping null and hidden
	 * ones. It then adds sub-SDK channels: tstore, kt and naver are always skipped, and the others
	 * need no config, a show-all config or the key googleplay, must not be hidden and must be
	 * initialised. Both parts use the same currency test.
	 */
	private List<Channels> getData() {
		ArrayList<Channels> channels = PayCenter.getChannels();
		List<Channels> list = new ArrayList<Channels>();
		for (Channels chan : channels) {
			if (PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isShowAll() == true) {
				if (chan == null) {
					continue;
				}
				if (PayCenter.getPayConfig().isChannelHidden(chan.getChannel())) {
					L.v("channel hidden:" + chan.getChannel());
					continue;
				}
				// A channel with no currency passes under every selected currency.
				if (chan.getCurrency() == null || (chan.getCurrency() != null && chan.getCurrency().equals(currency))) {
					list.add(chan);
				}
			}
		}
		Map<String, AbstractSubSDK> sdks = PayCenter.getSubSdks();

		for (String sdkkey : sdks.keySet()) {
			if (sdkkey.equals("tstore") || sdkkey.equals("kt") || sdkkey.equals("naver")) {
				continue;
			}
			if (PayCenter.getPayConfig() == null || (PayCenter.getPayConfig().isShowAll())||sdkkey.equals("googleplay")) {
				if (PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isChannelHidden(sdkkey)) {
					L.v("channel hidden:" + sdkkey);
					continue;
				}
				
				if ((sdks.get(sdkkey).getChannels().getCurrency() == null || (sdks.get(sdkkey).getChannels().getCurrency())!=null&&sdks.get(sdkkey).getChannels().getCurrency().equals(currency))&&sdks.get(sdkkey).isInit()) {
					list.add(sdks.get(sdkkey).getChannels());
				}
			}
		}
		Collections.sort(list, new Comparator<Channels>() {
			@Override
			public int compare(Channels lhs, Channels rhs) {
				// Sorts ascending; priorities 2 and 5 give -3, so the priority-2 channel is listed
				// first.
				return lhs.getPriority()-rhs.getPriority();
			}
		});

		return list;
	}

	/**
	 * The back button cancels the pending order before finishing. Picking a currency closes the
	 * pulldown, stores its name and rebuilds the grid.
	 */
	private void initView() {
		ImageButton back = (ImageButton) findViewById("mobilev2_337_back_package");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GA2.payTrusteeshipViewClickEvent("关闭页面");
				PayCenter.orderCancel();
				finish();
			}
		});
		final Pulldown currencySelector = (Pulldown) findViewById("mobilev2_337_currency_select_package");
		currencySelector.setMainView(CurrencySelect.getCurrencyList(this, new CurrencySelect.SelectCallback() {
			@Override
			public void onSelect(com.calrolin.android.model.Currency c) {
				currencySelector.close();
				currency = c.getName();
				refreshListView();
			}
		}));
		refreshListView();
	}

	/**
	 * Rebuilds the adapter and listener on every call, so a currency change fully replaces the
	 * grid contents.
	 */
	private void refreshListView() {
		TextView currencyShow = (TextView) findViewById("mobilev2_337_currency_select_text_package");
		if (currencyShow != null) {
			currencyShow.setText(com.calrolin.android.model.Currency.getClass(currency).getSymble());
		}

		GridView gv = (GridView) findViewById("mobilev2_337_pay_channels_id");
		
		List<Channels> data=getData(flag);
		
		gv.setAdapter(new ChannelAdapter(this, data));
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView tv = (TextView) view.findViewById(ClassUtil.getID(me, "mobilev2_337_pay_channels_item_pay"));
				
				// Runs the item's own pay-button click before the channel is handled here.
				tv.performClick();
				
				final Channels c = (Channels) parent.getItemAtPosition(position);
				GA2.payTrusteeshipViewClickEvent("渠道:"+c.getChannel());
				// Self-pay channels skip packages. Proxy channels call their sub-SDK's order
				// directly with no Order built here. Others show their IAP list, and cancelling
				// that list leaves the grid open. The return keeps the package flow below from
				// running.
				if (c.isSelfPay()) {
					if(c.isProxy()){
						PayCenter.getSubSdks().get(c.getChannel()).order(me);
					}else{
					
					Packageinfo.showIap(me, PayCenter.getIaps(c.getChannel()), new Packageinfo.IapCallback() {
						public void onClick(Iaps iap, Channels c) {
							doOrder(iap, c);
						}

						@Override
						public void onCancel() {
							
						}
					}, c);
					}
					return;
				}
				// A channel with its own currency gets that currency's packages merged with the
				// channel; otherwise packages of the selected currency are shown.
				if (c.getCurrency() != null) {
					Packageinfo.show(me, Packages.mergeData(PayCenter.getPackage(c.getCurrency()), c), new Packageinfo.PackageCallback() {
						public void onClick(PackagesData pd, Channels chan) {
							doOrder(pd, chan);
						}
					}, c);
				} else {
					Packageinfo.show(me, PayCenter.getPackage(currency), new Packageinfo.PackageCallback() {
						public void onClick(PackagesData pd, Channels chan) {
							doOrder(pd, chan);
						}
					}, c);
				}
			}
		});

	}

	/**
	 * Copies amount, gross, currency and product id from the IAP. Custom data is popped from
	 * PayCenter's temp store, so it is taken once, with a fixed label used when Cutil.checkNull
	 * reports it empty. The Order goes to a sub-SDK only for self-pay channels.
	 */
	private void doOrder(Iaps iap, Channels chan) {
		GA2.payTrusteeshipViewClickEvent("商品:"+iap.getProductid()+"("+chan.getChannel()+")");
		Order o = new Order();
		o.setAmount(iap.getAmount());
		o.setDescription(iap.getAmount() + " " + iap.getItem());
		o.setGross(iap.getGross());
		o.setCurrency(iap.getCurrency());
		String custom = PayCenter.popTemp("custom");
		if (Cutil.checkNull(custom)) {
			custom = "by show iap";
		}
		o.setCustomData(custom);
		o.setProductId(iap.getProductid());
		o.setChannel(chan.getChannel());
		if (chan.isSelfPay()) {
			PayCenter.getSubSdks().get(chan.getChannel()).setOrder(o);
			PayCenter.getSubSdks().get(chan.getChannel()).order(PayShowPackagesActivity.this);
		}
	}

	/**
	 * Same Order building as the IAP overload, except that the product id is the package token and
	 * the channel name becomes the payment method for self channels.
	 */
	private void doOrder(PackagesData pd, final Channels chan) {

		GA2.payTrusteeshipViewClickEvent("商品:"+pd.getGross()+pd.getCurrency()+"("+chan.getChannel()+")");
		final Order o = new Order();
		o.setAmount(pd.getAmount());
		o.setDescription(pd.getAmount() + " " + pd.getDes());
		o.setGross(pd.getGross());
		o.setCurrency(pd.getCurrency());
		String custom = PayCenter.popTemp("custom");
		if (Cutil.checkNull(custom)) {
			custom = "by show package";
		}
		o.setCustomData(custom);
		o.setProductId(pd.getToken());
		o.setChannel(chan.getChannel());
		if (chan.isSelf()) {
			o.setPaymentMethod(chan.getChannel());
		}
		// Traced cases: a self channel posts straight to the web form. A non-self channel with one
		// shown method and no inputs, e.g. only card, sets that method and posts directly. Two or
		// more shown methods, or one with inputs, open the popup. An empty method list also posts
		// directly.
		if (!chan.isSelfPay()) {
			final List<PaymentMethod> methods = chan.getMethods();
			boolean needShow = true;
			
			List<PaymentMethod> shownMethods=new ArrayList<PaymentMethod>();
			for(PaymentMethod meth: methods){
				if (meth.needShow(o)){
					shownMethods.add(meth);
				}
			}
			
			// a single method without inputs is ordered directly, without the input popup
			if (!chan.isSelf() && shownMethods.size() == 1 && shownMethods.get(0).getInputs().size() <= 0) {
				needShow = false;
				o.setPaymentMethod(shownMethods.get(0).getMethod());
			}
			if (chan.isSelf()) {
				needShow = false;
			}
			// The popup is built from methods.get(0) of the unfiltered list, not from the filtered
			// shownMethods list.
			if (!chan.isSelf() && methods.size() > 0 && needShow) {
				final PopuView.Builder pv = new PopuView.Builder(me);
				pv.setTriangleColor(Color.rgb(240, 240, 240));
				pv.create(new PopuView.OnInitFinishiListener() {
					public void finish(Context context) {
						pv.show(getViewInContainer(InputView.createView((Activity) context, chan, methods.get(0), o)), 100);
					}
				});
				// The OK handler is set on InputView after the popup is created. It dismisses the
				// popup, overwrites channel and method with the user's choice and posts with the
				// extra Params.
				InputView.setOkClick(new InputView.OkClick() {
					public void onClick(String channel, String paymentMethod, Params p) {
						PopuView.dismiss(0);
						o.setChannel(channel);
						o.setPaymentMethod(paymentMethod);
						setWebview("https://pay.example/payment/mobiledo", PayCenter.getPayParams(o,p));
					}
				});
			} else {
				setWebview("https://pay.example/payment/mobiledo", PayCenter.getPayParams(o));
			}
		} else {
			// Self-pay channels hand off to their sub-SDK's order, which is not given the Order
			// built above.
			PayCenter.getSubSdks().get(chan.getChannel()).order(PayShowPackagesActivity.this);
		}
	}
	/**
	 * Builds a new WebView on the application context, POSTs the params, registers two script
	 * interfaces and replaces the content view with a container around it. The progress indicator
	 * shows on page start and hides on finish or error.
	 */
	private void setWebview(String url, Params params) {
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url) {

				hideProgress();
				// Reaching a finished status page on the payment host means the web flow has gone
				// past plain cancellation, so back no longer calls orderCancel.
				if (url.startsWith("https://") && url.contains("pay.example") && url.contains("status")) {
					cardOrderCancel = false;
				}
				super.onPageFinished(view, url);
			}
		});
		webView.postUrl(url, params.getPostData());
		// Page scripts reach AndroidBridge and MokreditJS under the names "android" and
		// "mokredit".
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.addJavascriptInterface(new MokreditJS(), "mokredit");
		webView.requestFocus();

		webContainer = new LinearLayout(this);
		webContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webContainer.addView(webView);
		setContentView(webContainer);

	}

	private class MokreditJS {
		public void close() {
			finish();
		}
	}

	/**
	 * Work runs on a new thread: "callback" starts PayCore.check(3000) and "back" finishes. Null
	 * or any other argument is ignored.
	 */
	private class AndroidBridge {
		public void call(final String arg) {
			new Thread(new Runnable() {
				public void run() {
					if (arg != null) {
						if (arg.equals("callback")) {
							PayCore.check(3000);
						} else if (arg.equals("back")) {
							finish();
						}
					}
				}
			}).start();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the registered googleplay SDK handles the result, the activity finishes. Otherwise
		// only request code 880529 triggers PayCenter.check and a finish.
		if(PayCenter.getSubSdks().values().contains(PayCore.googleplay) && PayCore.googleplay.handleResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 880529) {
				PayCenter.check();
				finish();
			}
		}
	}

	public void onBackPressed() {
		// After a status page has loaded, back just closes without cancelling.
		if (cardOrderCancel) {
			L.v("Order cancel");
			PayCenter.orderCancel();
		}
		finish();
	}

	protected void destory() {
		// webView and webContainer are only created by setWebview, so nothing is torn down if the
		// web form never opened.
		if(webView!=null){
			// webContainer is only set inside setWebview(), so it is non-null whenever webView is.
			webContainer.removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * flag comes from the "flag" extra in init(); FLAG_MOBILE limits the grid to mobile channels,
	 * and any other value shows all of them.
	 */
	int flag = PayCenter.FLAG_NORMAL;

	/**
	 * FLAG_MOBILE keeps only channels whose isMobile is true, in priority order. Every other flag
	 * returns the full list.
	 */
	private List<Channels> getData(int flag) {
		List<Channels> list = null;
		switch (flag) {
		case PayCenter.FLAG_MOBILE:
			List<Channels> all = getData();
			list = new ArrayList<Channels>();
			for (Channels c : all) {
				if (c.isMobile()) {
					list.add(c);
				}
			}
			break;
		default:
			list = getData();
			break;
		}
		return list;
	}

	public static ManifestUtil.ActivityChecker getCheck() {
		return new ManifestUtil.ActivityChecker(PayShowPackagesActivity.class.getName()) {
			public boolean check(ActivityInfo info) {
				// Passes only if configChanges is exact, the theme matches the
				// mobile337transparent style when a context exists, flags equal
				// hardware-accelerated on API 13 and above (0 below that), soft input is
				// unspecified and launch mode is standard.
				return info.configChanges == configChanges && (Settings.getContext() == null || info.theme == ClassUtil.getStyle(Settings.getContext(), "mobile337transparent")) && info.flags == (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? ActivityInfo.FLAG_HARDWARE_ACCELERATED : 0) && info.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED && info.launchMode == ActivityInfo.LAUNCH_MULTIPLE;
			}
		};
	}
	
	
}
