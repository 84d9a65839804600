/*
 * A static front end to PayCenter that holds the context, callback, app key and user ID shared by
 * every payment entry point. init must run first: it stores these, takes the uid from Settings'
 * common uid or else the logged-in user, reads the phone number and initialises PayCenter. It also
 * polls for pending results when a uid is known. add registers payment sub-SDK instances with
 * PayCenter under string channel keys. beginPay, beginIdealMoneyPay, show and mobileShow all check
 * canPay first and report a parameter error through the callback when it fails.
 */
package com.calrolin.android.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calrolin.android.MsgCenter;
import com.calrolin.android.Settings;
import com.calrolin.android.model.AppConfig;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.pay.sub.Fortumo;
import com.calrolin.android.pay.sub.GooglePlay;
import com.calrolin.android.pay.sub.KT;
import com.calrolin.android.pay.sub.Naver;
import com.calrolin.android.pay.sub.PC;
import com.calrolin.android.pay.sub.TWM;
import com.calrolin.android.pay.sub.Tstore;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PayCore {

	protected static List<String> hiddenChannels = new ArrayList<String>();
	
	/** GooglePlay **/
	public static GooglePlay googleplay = null;
	/** TWM **/
	public static TWM twm = null;
	/** Fortumo **/
	public static Fortumo fortumo = null;
	/** Tstore **/
	public static Tstore tstore = null;
	/** KT **/
	public static KT kt = null;
	/** NAVER **/
	public static Naver naver = null;

	/** GOOGLEPLAY **/
	public static final int SDK_GOOGLEPLAY = 21;
	/** TWM **/
	public static final int SDK_TWM = 31;
	/** Fortumo **/
	public static final int SDK_FORTUMO = 41;
	/** PC **/
	public static final int SDK_PC = 51;
	/** Tstore**/
	public static final int SDK_TSTORE = 61;
	/** KT**/
	public static final int SDK_KT = 71;
    /** Naver**/
    public static final int SDK_NAVER = 81;
	
	/**
	 * Keys under which add registers sub-SDKs with PayCenter. PayCoreMobileActivity looks up
	 * "tstore", "kt" and "naver" by these same strings.
	 */
	public static String GOOGLE_PLAY = "googleplay";
	public static String T_W_M = "twm";
	public static String FORTUMO =  "fortumo";
	public static String PC = "pc_channel";
	public static String TSTORE = "tstore";
	public static String KT_ = "kt";
	public static String NAVER =  "naver";

	/**
	 * Filled by setPhone during init. It stays empty when the device reports no line number.
	 */
	public static String phone="";

	/**
	 * Only the Google Play case can return false: when the config is missing or has Google Play
	 * closed, nothing is registered. Any unknown sdk value falls through the switch, registers
	 * nothing and still returns true. The Google Play instance receives fcontext, so call add
	 * after init.
	 */
	public static boolean add(int sdk) {

		switch (sdk) {
		case SDK_GOOGLEPLAY:
			if (PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isGooglePlayOpen()) {
				googleplay = GooglePlay.getInstance();
				googleplay.setContext(fcontext);
				PayCenter.putSubSdk(GOOGLE_PLAY, googleplay);
			}else{
				L.i("GooglePlay has bean closed");
				return false;
			}
			break;
		case SDK_TWM:
			twm = TWM.getInstance();
			PayCenter.putSubSdk(T_W_M, twm);
			break;
		case SDK_PC:
			// The PC channel gets a new object on each call, whereas the other cases use
			// getInstance.
			PayCenter.putSubSdk(PC, new PC());
			break;
		case SDK_FORTUMO:
			fortumo = Fortumo.getInstance();
			PayCenter.putSubSdk(FORTUMO, fortumo);
			break;
		case SDK_TSTORE:
			tstore = Tstore.getInstance();
			PayCenter.putSubSdk(TSTORE, tstore);
			break;
		case SDK_NAVER:
			naver= Naver.getInstance();
			PayCenter.putSubSdk(NAVER, naver);
			break;
		case SDK_KT:
			kt = KT.getInstance();
			PayCenter.putSubSdk(KT_, kt);
			break;
		}
		return true;
	}

	/**
	 * Set only by init. canPay requires these, together with uid, before any payment starts.
	 */
	private static Context fcontext = null;
	private static PayCallback fcallback = null;

	private static String appkey = null;

	private static String uid = null;

	/**
	 * Settings.initContext must come before Settings.getCommonUid. The common uid takes priority
	 * over the logged-in user. If neither is available, uid keeps whatever value it had before,
	 * for example one set through setUid.
	 */
	public static void init(Context c, String appid, PayCallback callback) {

		fcontext = c;
		fcallback = callback;
		appkey = appid;

		Settings.initContext(c);

        if(Settings.getCommonUid()!=null){
            uid=Settings.getCommonUid();
            PayCenter.setUid(uid);
        }else if(UserCore.isLogin()){
			uid = UserCore.getLoginUser().getUid();
            PayCenter.setUid(uid);
		}
		setPhone(c);
		PayCenter.init(appkey, fcallback);
		// Pending-order polling needs a user, so it is skipped until a uid is known.
		if (!Cutil.checkNull(uid)) {
			PayCenter.check();
		}
		GA2.init(c);
	}

	public static String getAppId() {
		return appkey;
	}

	public static String getUid() {
		return uid;
	}

	/**
	 * Payment outcome listener handed to PayCenter.init. In this class only onFailed is called,
	 * with code 103000 when canPay fails.
	 */
	public interface PayCallback {

		void onInitFinish(Msg msg);

		void onComplete(Order order);

		void onPayFinish(Order order);

		void onCancel();

		void onFailed(Msg msg);

	}
    private static void setPhone(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null, and that is stored as "" so phone is never null.
        phone = phoneMgr.getLine1Number() == null ? "" : phoneMgr.getLine1Number();
    }

	/**
	 * Waits the given delay on a new thread, then polls PayCenter and Google Play on the main thread. An interrupt
	 * only ends the wait early; the check still runs.
	 */
	public static void check(final long millisecond) {

		new Thread() {
			@Override
			public void run() {
				try {
					TimeUnit.MILLISECONDS.sleep(millisecond);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The HTTP client answers on the asking thread's looper, so the checks run on the
				// main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						PayCenter.check();
						if(!Cutil.checkNull(googleplay)){
							googleplay.check();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The integer amount becomes a string for Order, so 100 becomes "100".
	 */
	public static void beginPay(Activity mainActivity, int amount, String description, String gross, String currency, String productid, String customData) {
		Order order = new Order(amount + "", gross, currency, productid, description, customData);
		beginPay(mainActivity, order);
	}

	private static boolean canPay() {
		// Returns false when Cutil.checkNull flags any of the context, callback, app key or uid,
		// which is the case before init or when no user is known.
		if (Cutil.checkNull(fcontext, fcallback, appkey, uid)) {
			return false;
		} else {
			return true;
		}
	}

	public static void beginPay(Context mainActivity, Order order) {

		if (canPay()) {
			// The uid is pushed to PayCenter again so the order carries the current one.
			PayCenter.setUid(uid);
			PayCenter.order(mainActivity, order);

		} else {
			// With no callback registered, a rejected payment is dropped without any report.
			if (fcallback != null) {
				fcallback.onFailed(MsgCenter.ParamErrorMsg(103000, "uid or callback"));
			}
		}
	}

	public static void beginIdealMoneyPay(Context mainActivity, Order order, String strGameUid) {

		if (canPay()) {
			PayCenter.setUid(uid);
			// Passes the logged-in user's login key along with the game UID, so a user must be
			// logged in.
			PayCenter.orderIdealMoney(mainActivity, order, UserCore.getLoginUser().getLoginkey() , strGameUid);
		} else {
			if (fcallback != null) {
				fcallback.onFailed(MsgCenter.ParamErrorMsg(103000, "uid or callback"));
			}
		}
	}

	public static AppConfig getConfig() {
		return PayCenter.getPayConfig();
	}

	public static boolean isInitFinish() {
		return PayCenter.isInitFinish();
	}

	public static String getCountry() {
		// Taken from the default locale, not from the SIM or network.
		return Locale.getDefault().getCountry();
	}

	public static void setUid(String uid) {
		// Keeps this copy and PayCenter's copy in step. canPay reads this one.
		PayCore.uid = uid;
		PayCenter.setUid(PayCore.uid);
	}

	public static void setRoleId(String roleid) {
		PayCenter.setRoleId(roleid);
	}
	
	protected static Context getContext(){
		return fcontext;
	}
	
	public static void dispose(){
		// Only the Google Play and Tstore instances are released here.
		if(googleplay!=null)googleplay.dispose();
		if(tstore!=null)tstore.dispose();
	}

	public static void show() {
		// There are two gates. A missing config, or one with packages disabled, fails the order
		// through PayCenter.orderFailed. A failed canPay goes to the callback instead.
		if (PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isShowPackages()) {
			if (canPay()) {
				PayCenter.setUid(uid);
				PayCenter.showPackages(fcontext);
			} else {
				if (fcallback != null) {
					fcallback.onFailed(MsgCenter.ParamErrorMsg(103000, "Paycore show() canpay()"));
				}
			}
		} else {
			PayCenter.orderFailed(MsgCenter.ConfigNullMsg(103000, "PayCore show()"));
		}
	}
	
	public static void mobileShow() {
		if (PayCenter.getPayConfig() != null && PayCenter.getPayConfig().isShowPackages()) {
			if (canPay()) {
				PayCenter.setUid(uid);
				// Same as show() but passes FLAG_MOBILE to PayCenter.showPackages.
				PayCenter.showPackages(fcontext, PayCenter.FLAG_MOBILE);
			} else {
				if (fcallback != null) {
					fcallback.onFailed(MsgCenter.ParamErrorMsg(103000, "Paycore mobileshow()"));
				}
			}
		}else {
			PayCenter.orderFailed(MsgCenter.ConfigNullMsg(103000, "PayCore mobileShow()"));
		}
	}

	public static void show(String customData) {
		// customData is stored under "custom" before the packages are shown, so the later order
		// can pick it up.
		PayCenter.putTemp("custom", customData);
		show();
	}
	public static void mobileShow(String customData) {
		PayCenter.putTemp("custom", customData);
		mobileShow();
	}
}
