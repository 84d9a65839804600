/*
 * Builds and sends the login-related HTTP requests. Each public-facing method puts its own fields
 * into a Params, adds the caller's extra Params, and hands it to get or post. get and post add
 * version, mode and system, build the URL with getApiUrl, and pass everything to Hutil. The result
 * comes back only through the HttpCallback.
 */
package com.calrolin.android.user;

import com.calrolin.android.Settings;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.User;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.Hutil.HttpCallback;

/**
 * 负责与服务器通信的登录API
 */
public class UClient {

	// base
	protected static final String ACCOUNT_BASE = "https://account.gameportal.example/";
	protected static final String WEB_BASE = "https://web.gameportal.example/";

	// api url
	protected static final String LOGIN_URL = "/user/mobilelogin";
	protected static final String REGISTER_URL = "/user/mobileregister";
	protected static final String FBURL = "/mobile/fblogin";
	protected static final String CHECKUSER_URL = "/user/mobileucheck";
	protected static final String KEYLOGIN_URL = "/mobile/keylogin";
	protected static final String USET_URL = "/user/mobileuset";
	/**
	 * This is computed once, when the class initializes, so it keeps the language that was set at
	 * that moment.
	 */
	protected static final String GETPASS_URL = ACCOUNT_BASE + Settings.getLanguage()
			+ "/pass/forgetPassword";

	// Api Type
	protected static final int ACCOUNT_API_TYPE = 2;
	protected static final int WEB_API_TYPE = 1;

	// method

	protected static void login(String username, String password,
			Params merge, HttpCallback callback) {
		Params p = new Params();
		p.addParameter("username", username);
		p.addParameter("password", password);
		// The caller's extra parameters go in after the fixed ones. The common version, mode and
		// system fields are added last, in post.
		p.merge(merge);
		post(WEB_API_TYPE, LOGIN_URL, p, callback);
	}

	protected static void register(String username, String password,
			String email, Params merge, HttpCallback callback) {
		Params p = new Params();
		p.addParameter("username", username);
		p.addParameter("password", password);
		p.addParameter("email", email);
		p.merge(merge);
		post(WEB_API_TYPE, REGISTER_URL, p, callback);
	}

	/**
	 * Checks that a stored uid and loginkey pair is still valid. It is the only request here sent
	 * as GET.
	 */
	protected static void check(User u, Params merge, HttpCallback callback) {
		Params p = new Params();
		p.addParameter("uid", u.getUid());
		p.addParameter("key", u.getLoginkey());
		p.merge(merge);
		get(WEB_API_TYPE, CHECKUSER_URL, p, callback);
	}

	protected static void fbLoginByToken(String token, Params merge,
			HttpCallback callback) {
		Params p = new Params();
		p.addParameter("token", token);
		p.merge(merge);
		post(WEB_API_TYPE, FBURL, p, callback);
	}

	protected static void keylogin(String loginkey, Params merge,
			HttpCallback callback) {
		Params p = new Params();
		p.addParameter("loginkey", loginkey);
		p.merge(merge);
		post(WEB_API_TYPE, KEYLOGIN_URL, p, callback);
	}

	// common method

	protected static void get(int apitype, String api, Params p,
			HttpCallback callback) {
		String url = getApiUrl(api, apitype);
		p.addParameter("version", Settings.getVersion());
		p.addParameter("mode", "android");
		p.addParameter("system", "android");
		Hutil.get(url, p, callback);
	}

	protected static void post(int apitype, String api, Params p,
			HttpCallback callback) {
		String url = getApiUrl(api, apitype);
		p.addParameter("version", Settings.getVersion());
		p.addParameter("mode", "android");
		p.addParameter("system", "android");
		Hutil.post(url, p, callback);
	}

	// common use

	private static String getApiUrl(String api, int type) {
		String s = null;
		switch (type) {
		case WEB_API_TYPE:
			s = WEB_BASE + Settings.getLanguage() + api;
			break;
		case ACCOUNT_API_TYPE:
			s = ACCOUNT_BASE + Settings.getLanguage() + api;
			break;
		}
		return s;
	}
}
