package com.mellaren.of.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo login glue for the game activity: it keeps the activity a Weibo authorization starts from,
 * and the SSO handler that authorization hands its activity result to.
 */
public class WBUtil {

	/** The SSO handler of the authorization in progress; null until one starts. */
	public static SsoHandler mSsoHandler = null;

	private static Activity mActivity = null;

	public static void init(Activity activity) {
		mActivity = activity;
	}
}
