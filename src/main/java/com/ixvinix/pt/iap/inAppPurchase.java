/*
 * Runs three server round trips for carrier-style in-app payment: authorization (status 11),
 * billing (33) and transaction status check (55). Each public entry point resets the results,
 * stores the context and calls callAAorBilling, which shows a spinner and runs runAAorBilling on a
 * Timer thread; that thread builds the URL, fills a static result array through IAPParam.connectAA
 * and posts the status to myhandle. The handler copies the fields into r_code and the others, then
 * calls onReturnResult, which subclasses override and which reads the getters. After a successful
 * authorization, a dialog WebView shows the returned page; its redirect back triggers a batch
 * lookup round (status 22).
 */
package com.ixvinix.pt.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.twm.android.ssoutil.LoginData;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class inAppPurchase {

	static final String TAG2 = "inAppPurchase";
	// 訊息彈出框位置
	static float fScaleX = 0.95f, fScaleY = 0.80f;

	/* < 成功時之參數> */
	private static String[] AAData = new String[4]; // 成功時之參數
	/**
	 * Static, so every instance shares these arrays; each round replaces one with connectAA's
	 * result, whose positions follow the key list passed for that round.
	 */
	private static String[] btData = new String[4]; // 批次查詢成功時之參數
	private static String[] billingData = new String[3]; // 請款成功時之參數
	private static String[] checkData = new String[5]; // 查詢交易狀態成功時之參數

	/**
	 * Static; set in callAAorBilling and read on the Timer thread for the device ID in the
	 * authorization URL.
	 */
	private static TelephonyManager telm = null;

	/**
	 * Host shared by all four endpoints built in runAAorBilling.
	 */
	private static String iap_url = "wms.catch.net.tw";

	/* <內購驗證時需存入參數> */
	private String token_id = "";
	private String c_id = "";
	private String s_id = "";
	private String u_id = "";
	private String t_id = "";

	/* <內購拿取資料之URL內容參數> */
	private String geturldata = "";
	private String ua = "";
	private String channelID = "";
	private String payType = "";

	/* <執行內購時各項狀態參數> 11 → 內購驗證時  22 → 批次查詢時 */
	private int status = 0;
	/* <內購執行時所需要之物件> */
	private ProgressDialog showSpinnerDialog = null;
	private Context ctx = null;
	private String showsize = "";

	/* < 從回傳網址拿取之參數> */
	private String[] btxx = { "return-code","description","cartId","batchId" };
	/**
	 * Redirect parameters parsed in btxx order; index 2 (cartId) and index 3 (batchId) feed the
	 * batch lookup URL.
	 */
	private String[] btxxData = new String[4];
	/**
	 * Prefixes of the redirect URLs appended in the handler's status 11 branch, so
	 * shouldOverrideUrlLoading can catch the payment page's return.
	 */
	private String[] keyword = { "url://","cancel://","errurl://"};

	public String r_code;
	public String r_desc;
	public String trans_id;
	public String s_uid;
	public String s_status;
	public String iap_type;

	/**
	 * Starts authorization. The payType argument is replaced below: a non-empty subscription ID
	 * gives "0", otherwise "1". Without a token, onReturnResult fires at once with the "-1" values
	 * from init and nothing is sent.
	 */
	public void getIAPInfo(Context ct, LoginData myDATA, String CID, String channelID, String payType) {

		this.status = 11;
		iap_type = "aa";
		this.init();

		this.ctx = ct;
		this.c_id = CID;
		this.channelID = channelID;
		this.payType = payType;
		this.setCtIAP(ct);

		try {
			// Any exception while reading the token leaves it empty, which skips the network call
			// below.
			this.token_id = myDATA.getExtraInfo("w96j0 284ek 284");

		} catch (Exception ex) {
			this.token_id = "";
		}
		this.s_id = myDATA.getSubscrId();
		this.u_id = myDATA.getUid();
		
		if (this.s_id != null && !this.s_id.equals("")) {
			this.payType = "0";
		} else {
			this.payType = "1";
		}

		if (this.token_id != null && !this.token_id.equals("")) {
			this.callAAorBilling();
		} else {
			this.onReturnResult();
		}
	}

	/**
	 * Starts billing for transaction TID. It needs only the uid and TID, and with an empty TID it
	 * reports the init values at once.
	 */
	public void getBillingInfo(Context ct, LoginData myDATA, String TID) {

		this.status = 33;
		iap_type = "billing";
		this.init();

		this.t_id = TID;
		this.ctx = ct; 
		this.u_id = myDATA.getUid();		
		this.setCtIAP(ct);

		if (this.t_id != null && !this.t_id.equals("")) {
			this.callAAorBilling();
		} else {
			this.onReturnResult();
		}

	}

	/**
	 * Starts a status lookup for TID; on success the result also fills getUid and getStatus.
	 */
	public void getCheckInfo(Context ct, String TID) {

		this.status = 55;
		iap_type = "check";
		this.init();

		this.t_id = TID;
		this.ctx = ct; 
		this.setCtIAP(ct);

		if (this.t_id != null && !this.t_id.equals("")) {
			this.callAAorBilling();
		} else {
			this.onReturnResult();
		}

	}

	/**
	 * "-1" marks "no server reply", so a callback with no network round still sees defined values.
	 * iap_type is not touched here.
	 */
	private void init() {
		r_code = "-1"; r_desc = "-1";trans_id = "-1"; s_uid = "";s_status = "";
	}

	private void callAAorBilling() {
		
		// "phone" is the telephony service name.
		telm = (TelephonyManager) ctx.getSystemService("phone");	
		
		showSpinnerDialog = new ProgressDialog(ctx); 
		showSpinnerDialog.setCancelable(false); 
		showSpinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showSpinnerDialog.setMessage("處理中，請稍候...");
		showSpinnerDialog.show();

		// Only the authorization URL carries the user agent and screen size. ctIAP is cast to
		// Activity here and in initMDialog, so the context passed to getIAPInfo must be an
		// Activity.
		if (this.status == 11) {

			// 1.取出user-agent
			WebView wv = new WebView(this.getCtIAP());
			this.ua = wv.getSettings().getUserAgentString();

			// 2.拿取手機螢幕解析度
			DisplayMetrics dms = new DisplayMetrics();
			((Activity) ctIAP).getWindowManager().getDefaultDisplay().getMetrics(dms);			
			showsize = dms.widthPixels + "x" + dms.heightPixels;
		}

		// Delay 0 runs the network call on the Timer's thread right away, off the UI thread;
		// results come back through myhandle.
		Timer runtimer = new Timer();
		runtimer.schedule(new TimerTask() {
			public void run() {
				runAAorBilling();
			}
		}, 0);

	}

	private void runAAorBilling() {
		
		try {
			Message m = new Message();

			IAPParam iapp = new IAPParam();

			if (this.status == 11) {

				String pkn = ctx.getPackageName();
				
				// Only ua is URL-encoded; every other value is inserted as given.
				String aaURL = "https://"
						+ iap_url
						+ "/WTXM/API/getIapUrl?ssoToken="
						+ this.token_id
						+ "&c_id="
						+ this.c_id + "&pkName=" + pkn
						+ "&imei=" + telm.getDeviceId() + "&payType="
						+ this.payType + "&api_level="
						+ Build.VERSION.SDK + "&os_version="
						+ Build.VERSION.RELEASE + "&BrowserSize="
						+ this.showsize + "&channelID="
						+ this.channelID + "&ua=" + URLEncoder.encode(this.ua);
				
				// The handler reads index 0 as the code, 1 as the description and 3 as the page
				// URL to load.
				String[] getJsonGetPowerFast = { "r_code", "r_desc", "trans_id","cms_url" };

				AAData = iapp.connectAA(getJsonGetPowerFast,aaURL);

			} else if (this.status == 22) {

				String btURL = "https://"+ iap_url+ "/WTXM/api/iapBatchIdMapping?uid="
						+ this.u_id
						+ "&batch_id="
						+ this.btxxData[3]
						+ "&trans_id="
						+ this.btxxData[2];

				// The handler takes btData[3], the "trans_id" key, as the transaction ID.
				String[] getJsonBT = { "r_code", "r_desc", "batch_id", "trans_id" };

				btData = iapp.connectAA(getJsonBT, btURL);

			} else if (this.status == 33) {

				String billingURL = "https://"+ iap_url + "/WTXM/api/iapBilling?uid="
						+ this.u_id + "&trans_id=" + this.t_id;

				String[] getJsonBilling = {"r_code", "r_desc", "trans_id"};

				billingData = iapp.connectAA(getJsonBilling, billingURL);

			} else if (this.status == 55) {

				String checkURL = "https://"+ iap_url
						+ "/WTXM/api/getIapTransStatus?trans_id=" + t_id;

				String[] getJsonCheck = {"r_code", "r_desc", "trans_id", "uid", "status" };

				checkData = iapp.connectAA(getJsonCheck, checkURL);
				
			}

			// what carries the status, so the handler picks the branch matching the request that
			// was sent.
			m.what = this.status;

			myhandle.sendMessage(m);

		} catch (Exception ex) {

			// On this path onReturnResult runs on the Timer thread, not the main thread, so
			// overrides must not touch views without switching threads.
			this.showSpinnerDialog.dismiss();
			this.onReturnResult();

		}
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object; the instance must be built on a thread with a Looper, normally the main thread.
	 */
	Handler myhandle = new Handler() { 

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 11:

				if (showSpinnerDialog != null) {
					showSpinnerDialog.dismiss();
				}

				r_code = AAData[0];
				r_desc = URLDecoder.decode(AAData[1]);				

				if (AAData[0].equals("0")) {				

					AAData[3] += "&redirectUrl=url://&redirectCancelUrl=cancel://&redirectErrUrl=errurl://";

					try {

						initMDialog();

						mDialog.show();
						myWebView.loadUrl(AAData[3]);

					} catch (Exception ex) {
						Log.i("ex", "IDS ex=" + ex);
					}

				} else {
					onReturnResult();
				}
				
				break;
			case 22:
				
				r_code = btData[0];
				r_desc = URLDecoder.decode(btData[1]);
				trans_id = btData[3];				

				if (showSpinnerDialog != null) {
					showSpinnerDialog.dismiss();
				}

				onReturnResult();

				break;
			case 33:
				r_code = billingData[0];
				r_desc = URLDecoder.decode(billingData[1]);				
				trans_id = billingData[2];
				
				if (showSpinnerDialog != null) {
					showSpinnerDialog.dismiss();
				}
				
				onReturnResult();
				break;
				
			case 55:
				
				r_code = checkData[0];
				r_desc = URLDecoder.decode(checkData[1]);				
				trans_id = checkData[2];
				s_uid = checkData[3];
				s_status = checkData[4];				
				
				if (showSpinnerDialog != null) {
					showSpinnerDialog.dismiss();
				}
				
				onReturnResult();
				
				break;

			}
			// Called for every status, after the branch has run.
			super.handleMessage(msg);
		}

	};

	/**
	 * Empty hook. Subclasses override it to read the getters; it runs when a round ends, or at
	 * once when input is missing.
	 */
	public void onReturnResult() {

		// 此部份之onReturnResult()在實作時必須複寫。（以inAppPurchase為基礎的java在實作此部份時，
		// 必須在外部重新實作Override。）

	}

	public String getIAPType() {
		return this.iap_type;
	}

	public String getRCode() {
		return this.r_code;
	}

	public String getRDesc() {
		return this.r_desc;
	}

	public String getTransId() {
		return this.trans_id;
	}
	
	public String getUid() {
		return this.s_uid;
	}
	
	public String getStatus() {
		return this.s_status;
	}
	
	class MyWebViewClient extends WebViewClient {
		public MyWebViewClient() {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Uses the spinner created in initMDialog, which replaced the one from
			// callAAorBilling.
			showSpinnerDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.requestFocus();

			if (showSpinnerDialog != null) {
				showSpinnerDialog.dismiss();
			}
		}

		/**
		 * Always returns true, so the WebView never loads a URL on its own: redirects are handled
		 * here and other URLs are reloaded explicitly below.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean FT = false;

			for (int i = 0; i < keyword.length; i++) {
				if (url.startsWith(keyword[i])) {
					FT = true;

					geturldata = url;

					mDialog.dismiss();

					IAPParam iapp = new IAPParam();

					// Splits the redirect URL into return-code, description, cartId and batchId,
					// in btxx order.
					btxxData = iapp.getAndroidPara(geturldata, btxx);

					r_code = btxxData[0];
					r_desc = URLDecoder.decode(btxxData[1]);

					if (!(geturldata.indexOf("url") != -1)) {
						onReturnResult();
					} else {
						
						// The redirect's success code is "00", unlike the server's "0". Success
						// starts a second round with status 22, which maps cartId and batchId to a
						// transaction ID before onReturnResult fires.
						if(btxxData[0].equals("00")){
							
							if(showSpinnerDialog != null){ showSpinnerDialog.dismiss(); }
							status = 22;
							callAAorBilling();
							
						}else{
							onReturnResult();
						}
					}
				}
			}

			if (!FT) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The result is confirmed without waiting for OK, so page script carries on while the
			// native alert is still shown.
			new AlertDialog.Builder(view.getContext()).setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).show();
			result.confirm();

			return true;
		}

	}

	/*
	 * <必要之參數> 顯示內購頁面用之 Dialog 與 WebView。
	 * WebViewClient.onPageStarted() 時 ProgressDialog 開始顯示，
	 * WebViewClient.onPageFinished() 時 ProgressDialog 終止顯示。
	 */

	private Dialog mDialog;

	private WebView myWebView;

	/**
	 * Sizes the dialog to fScaleX by fScaleY of the screen, for example 1080x1920 gives 1026x1536.
	 * The WebView sits inside a ScrollView so long pages scroll within that box.
	 */
	private void initMDialog() {

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) ctIAP).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int vWidth = dm.widthPixels;
        int vHeight = dm.heightPixels;
		
		mDialog = new Dialog(this.getCtIAP());

		// 設定Dialog ContentView
		LinearLayout ssodialog = new LinearLayout(this.getCtIAP());
		ssodialog.setOrientation(LinearLayout.VERTICAL);
		ssodialog.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ScrollView sv = new ScrollView(this.getCtIAP());
		sv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		WebView wv = new WebView(this.getCtIAP());
		wv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		sv.addView(wv);
		ssodialog.addView(sv);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(ssodialog);
		// This second call applies the scaled size; the first sets the content without it.
		mDialog.setContentView(ssodialog, new LinearLayout.LayoutParams(
                (int) (vWidth * fScaleX), (int) (vHeight * fScaleY)));
		mDialog.setCancelable(false);

		// WebView
		myWebView = wv;
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 判斷頁面連結，並且跳轉至相應的url
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		// ProgressDialog
		showSpinnerDialog = new ProgressDialog(this.getCtIAP());
		showSpinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showSpinnerDialog.setMessage("處理中，請稍候...");	

	}

	/**
	 * Set together with ctx by every entry point; used for views and for the Activity cast.
	 */
	private Context ctIAP;

	private Context getCtIAP() {
		return ctIAP;
	}

	private void setCtIAP(Context ctIAP) {
		this.ctIAP = ctIAP;
	}

}
