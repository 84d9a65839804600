/*
 * Starts third-party SDKs from the app's manifest meta-data and forwards activity lifecycle and
 * tracking events to them, all through static state. initAll must run first. It records whether
 * this launch is a fresh install, caches the ApplicationInfo and starts each SDK whose keys are
 * present. The Chartboost and MobileAppTracker instances it creates are later used by the
 * lifecycle methods, registerAction and Purchases, which skip an SDK whose instance is still null.
 * Fiksu and Google Analytics are checked again on each call, by a meta-data flag and a string
 * resource.
 */
package com.calrolin.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.chartboost.sdk.Chartboost;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;
import com.calrolin.android.Settings;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.FileUtil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.SharedPreferenceUtil;

import java.io.File;

/**
 * 各SDK初始化插件
 * 
 * 
 */
public class SdkCore {

	/**
	 * Preference key whose saved value marks that setup has already run on this device.
	 */
	private static final String ANDROIDID337 = "ELEX337ANDROIDID";
	/**
	 * Used both as the preference file name and as a segment of the marker file path.
	 */
	private static final String pack = "com.calrolin.android.sdks";

	private static final String CHARTBOOST_APPID_KEY = "337_CHARTBOOST_APPID";
	private static final String CHARTBOOST_APPKEY_KEY = "337_CHARTBOOST_APPKEY";
	private static final String TAPJOY_APPID_KEY = "337_TAPJOY_APPID";
	private static final String TAPJOY_APPKEY_KEY = "337_TAPJOY_APPKEY";
	private static final String FACEBOOK_APPID_KEY = "337_FACEBOOK_APPID";
	private static final String HASOFFERS_APPID_KEY = "337_HASOFFERS_APPID";
	private static final String HASOFFERS_APPKEY_KEY = "337_HASOFFERS_APPKEY";
	private static final String FIKSU_ON = "337_FIKSU_ON";

	/**
	 * When true, MobileAppTracker allows duplicate events and runs in debug mode.
	 */
	private static boolean debug = false;
	/**
	 * Only ever set to true, so once one initAll call finds earlier markers it stays true for the
	 * rest of the process.
	 */
	private static boolean update = false;

	/**
	 * Cached after the first successful lookup, so later initAll calls reuse it.
	 */
	private static ApplicationInfo info = null;
	/**
	 * Stays false only when the package lookup fails; a missing meta-data bundle still marks init
	 * as finished.
	 */
	private static boolean initFinish = false;

	private static Chartboost cb = null;
	private static MobileAppTracker mobileAppTracker = null;

	/**
	 * 初始化所有SDK，并根据是否为升级调用相应接口
	 */
	public static void initAll(Context context, boolean isDebug) {
		Settings.initContext(context);
		// isFirstInit also writes both markers, so a second initAll call in the same process
		// already counts as an update.
		if (!isFirstInit(context)) {
			// 如果之前已安装过此游戏则认定为升级
			update = true;
		}
		debug = isDebug;
		if (info == null) {
			try {
				info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				L.e("init sdk error");
				// Returns before any SDK starts and before initFinish is set.
				return;
			}
		}
		if (info != null && info.metaData != null) {
			String tapjoy_appid = getStringFromMeta(TAPJOY_APPID_KEY);
			String tapjoy_key = getStringFromMeta(TAPJOY_APPKEY_KEY);
			// Each SDK starts only when Cutil.checkNull accepts both its id and its key.
			if (!Cutil.checkNull(tapjoy_appid, tapjoy_key)) {
				initTapjoy(context, tapjoy_appid, tapjoy_key);
			}

			String chartboost_appid = getStringFromMeta(CHARTBOOST_APPID_KEY);
			String chartboost_key = getStringFromMeta(CHARTBOOST_APPKEY_KEY);
			if (!Cutil.checkNull(chartboost_appid, chartboost_key)) {
				initChartboost(context, chartboost_appid, chartboost_key);
			}

			String hasoffers_appid = getStringFromMeta(HASOFFERS_APPID_KEY);
			String hasoffers_key = getStringFromMeta(HASOFFERS_APPKEY_KEY);
			if (!Cutil.checkNull(hasoffers_appid, hasoffers_key)) {
				// Passes the update flag so the tracker records an update rather than an install.
				initHasoffers(context, hasoffers_appid, hasoffers_key, update);
			}
			if (isFiksuOn(context)) {
				initFiksu(context);
			}
			if (isGAon(context)) {
				initGA(context);
			}
		}
		// Reached even when metaData is null, so this flag does not mean that any SDK started.
		initFinish = true;
		L.i("Init Finish:Time at:" + System.currentTimeMillis());
	}

	public static void initAll(Context context) {
		initAll(context, false);
	}

	/**
	 * tapjoy sdk init interface
	 * 
	 * @param context
	 * @param appID
	 * @param secretKey
	 * 
	 */
	public static void initTapjoy(Context context, String appID, String secretKey) {
		TapjoyConnect.requestTapjoyConnect(context, appID, secretKey);
		L.i("Tapjoy init:" + appID);
	}

	/**
	 * chartboost sdk init interface
	 * 
	 * @param context
	 * @param appID
	 * @param secretKey
	 * 
	 */

	public static void initChartboost(Context context, String appID, String secretKey) {
		cb = Chartboost.sharedChartboost();
		// Casts the context to Activity, so callers must pass an Activity or a ClassCastException
		// is thrown.
		cb.onCreate((Activity) context, appID, secretKey, null);
		L.i("Chartboost init:" + appID);
	}

	/**
	 * facebook sdk init interface
	 * 
	 * @param context
	 * @param appID
	 * 
	 */
	public static void initFacebook(Context context, String appID) {
		// facebook 不需要
	}

	/**
	 * ma sdk init interface
	 * 
	 * @param context
	 * @param appID
	 * @param secretKey
	 * @param isUpdate
	 */
	public static void initHasoffers(Context context, String appID, String secretKey, boolean isUpdate) {
		mobileAppTracker = new MobileAppTracker(context, appID, secretKey);
		if (debug) {
			mobileAppTracker.setAllowDuplicates(true);
			mobileAppTracker.setDebugMode(true);
		}
		// Any exception here, such as a ClassCastException from a non-Activity context, is ignored
		// so that the install or update tracking below still runs.
		try {
			mobileAppTracker.setEventReferrer(((Activity) context).getCallingPackage());
		} catch (Exception e) {
		}
		if (isUpdate) {
			mobileAppTracker.trackUpdate();
		} else {
			mobileAppTracker.trackInstall();
		}
		L.i("Hasoffers init:" + appID);
	}

	/**
	 * Fiksu sdk init interface
	 * 
	 * @param context
	 * 
	 */
	public static void initFiksu(Context context) {
		// Needs an Activity context in order to reach its Application.
		FiksuTrackingManager.initialize(((Activity) context).getApplication());
		L.i("Fiksu init");
	}

	/**
	 * Fiksu 开关
	 * 
	 * @param context
	 * 
	 */
	private static boolean isFiksuOn(Context context) {
		boolean result = false;
		if (info != null && info.metaData != null) {
			String on = info.metaData.getString(FIKSU_ON);
			// Only the exact lowercase value "on" enables Fiksu, so "ON" or "true" do not. It
			// reads the cached info, so it returns false before initAll has run.
			if (on != null && on.equals("on")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * GA SDK init interface
	 * 
	 * @param context
	 * 
	 */
	public static void initGA(Context context) {
		EasyTracker.getInstance(context);
		L.i("GA init");
	}

	/**
	 * GA 开关
	 * 
	 * @param context
	 * 
	 */
	private static boolean isGAon(Context context) {
		// Looks the resource up on every call; GA counts as on when Cutil.checkNull accepts the
		// tracking id.
		String gaid = ClassUtil.getResourceString(context, "ga_trackingId");
		return !Cutil.checkNull(gaid);
	}

	public static void onStart(Context context) {
		if (cb != null) {
			cb.onStart((Activity) context);
			cb.startSession();
			// An interstitial is requested on every onStart, not only the first.
			cb.showInterstitial();
		}
		if (isGAon(context)) {
			EasyTracker.getInstance(context).activityStart((Activity) context);
		}
		L.i("SDK OnStart");
	}

	public static void onStop(Context context) {
		if (cb != null) {
			cb.onStop((Activity) context);
		}
		if (isGAon(context)) {
			EasyTracker.getInstance(context).activityStop((Activity) context);
		}
		L.i("SDK OnStop");
	}

	public static void onDestroy(Context context) {
		if (cb != null) {
			cb.onDestroy((Activity) context);
		}
		L.i("SDK onDestroy");
	}

	public static boolean onBackPressed() {
		if (cb != null) {
			// Returns Chartboost's answer, and false when Chartboost was never started, so the
			// caller then handles back itself.
			return cb.onBackPressed();
		} else {
			return false;
		}
	}

	/**
	 * ma registerAction方法
	 * 
	 * @param context
	 * 
	 */
	public static void registerAction(Context context) {
		// Sends an empty user name to Fiksu.
		registerAction(context, "");
	}

	/**
	 * fiksu registerAction方法
	 * 
	 * @param context
	 * @param user
	 * 
	 */
	public static void registerAction(Context context, String user) {
		if (mobileAppTracker != null) {
			// Tracked only if initHasoffers has created the tracker.
			mobileAppTracker.trackAction("registration");
		}
		if (isFiksuOn(context)) {
			FiksuTrackingManager.uploadRegistrationEvent(context, user);
		}
		L.i("register action:Time at" + System.currentTimeMillis());
	}

	/**
	 * ma&fiksu Purchases方法
	 * 
	 * @param context
	 * @param user
	 * @param gross
	 * @param currency
	 */
	public static void Purchases(Context context, String user, double gross, String currency) {
		if (mobileAppTracker != null) {
			// The amount and currency are passed unchanged to both trackers.
			mobileAppTracker.trackAction("purchase", gross, currency);
		}
		if (isFiksuOn(context)) {
			FiksuTrackingManager.uploadPurchaseEvent(context, user, gross, currency);
		}
		L.i("Purchases action:Time at" + System.currentTimeMillis());
	}

	public static MobileAppTracker getMobileAppTracker() {
		return mobileAppTracker;
	}

	public static Chartboost getChartboost() {
		return cb;
	}

	public static boolean isInitFinish() {
		return initFinish;
	}

	private static boolean isFirstInit(Context context) {
		// Returns true only when neither the preference value nor the marker file is found. For
		// example, if preferences were cleared but the file remains, the result is false and
		// initAll treats the launch as an update.
		boolean result = true;
		String id = SharedPreferenceUtil.getStringParam(pack, context, ANDROIDID337);
		if (Cutil.checkNull(id)) {
			SharedPreferenceUtil.saveStringParam(pack, context, ANDROIDID337, "first");
		} else {
			result = false;
		}
		// The file sits at <storage path>/mobile337/com.calrolin.android.sdks/<app
		// package>/firstdata.
		File marker = new File(FileUtil.getStorgePath(context) + "/mobile337/" + pack + "/" + context.getPackageName() + "/"
				+ "firstdata");
		String content = FileUtil.readFile(marker);
		if (Cutil.checkNull(content)) {
			FileUtil.writeFile(marker, "first");
		} else {
			result = false;
		}
		return result;
	}

	private static String getStringFromMeta(String key) {
		// Returns null when the key is absent from the meta-data.
		if (info != null && info.metaData.containsKey(key)) {
			return info.metaData.getString(key);
		} else {
			return null;
		}
	}
}
