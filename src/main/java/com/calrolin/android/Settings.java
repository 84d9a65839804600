package com.calrolin.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Global SDK state kept in static fields. It lives for as long as the process does and is shared
 * by every caller.
 */
public class Settings {
	// 日志打印
	protected static final String LOG_PREFIX_TEMPLATE = "[{0}][{1}]:";

	/** SDK版本号 **/
	private static final String version = "2.2.4.4";

	/** 语言 **/
	private static String lang = "en";

	/** 通用UID **/
	private static String commonUID = null;

	/** 应用的context **/
	private static Context appContext = null;

	/** 是否调试模式 **/
	private static boolean debug = true;

	static {
		// Runs once when the class loads. A change to the device locale after that is not picked
		// up, because nothing calls initLanguage again.
		initLanguage();
	}

	/**
	 * Get version name of SDK
	 * 
	 * @return
	 */
	public static String getVersion() {
		return Settings.version;
	}

	/**
	 * Get default language
	 * 
	 * @return
	 */
	public static String getLanguage() {
		return lang;
	}

	/**
	 * Application`s context
	 * 
	 * @param context
	 *            ;
	 */
	public static void initContext(Context context) {
		// Only the first context is kept, and later calls do nothing. Passing an Activity here
		// would keep that Activity alive for the life of the process.
		if (Settings.appContext == null) {
			Settings.appContext = context;
		}
	}

	/**
	 * get application`s context
	 * 
	 * @return ;
	 */
	public static Context getContext() {
		return appContext;

	}

	/**
	 * Get language information
	 * 
	 * @return
	 */
	private static void initLanguage() {
		// Turns the device locale into one of en, zh, tw, pt, tr or ko, and anything else becomes
		// en. For zh with a country other than CN or TW, lang stays "zh" because no branch changes
		// it.
		lang = Locale.getDefault().getLanguage();

		if (lang.equals("en")) {
			lang = "en";
		} else if (lang.equals("zh")) {
			if (Locale.getDefault().getCountry().equals("CN")) {
				lang = "zh";
			}

			if (Locale.getDefault().getCountry().equals("TW")) {
				lang = "tw";
			}
		} else if (lang.equals("pt")) {
			lang = "pt";

		} else if (lang.equals("tr")) {
			lang = "tr";

		} else if (lang.equals("ko")) {
			lang = "ko";
		} else {
			lang = "en";
		}
	}

	/**
	 * @param uid
	 *            the commonUID to set
	 */
	public static void setCommonUid(String uid) {
		commonUID = uid;
	}

	/**
	 * @return the commonUID
	 */
	public static String getCommonUid() {
		return commonUID;
	}

	/**
	 * get base url of api
	 * 
	 * @return base url of api
	 */
	public static String getBaseApiUrl() {
		String url = "http://api.example/";
		url += getLanguage();
		return url;
	}

	/**
	 * Set debug mode, in debug mode logs will be printed
	 * 
	 * @param isdebug
	 */
	public static void setDebug(boolean isdebug) {
		Settings.debug = isdebug;
	}

	/**
	 * Get current is debug
	 * 
	 * @return
	 */
	public static boolean isDebug() {
		return Settings.debug;
	}

	/**
	 * 获取应用的版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		PackageInfo packInfo = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flag 0 asks for no extra package data, and only versionName is read.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string, rather than null, is the result when the package lookup fails.
			return "";
		}

		if (null == packInfo) {
			return "";
		}
		return packInfo.versionName;
	}

	/**
	 * 获取APP的名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		String appName = "";

		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			// The label is cast to String. A label that is a CharSequence but not a String would
			// throw ClassCastException, and that exception is not caught here.
			appName = (String) packageManager.getApplicationLabel(applicationInfo);
			return appName;
		} catch (PackageManager.NameNotFoundException e) {
			return appName;
		}
	}
}
