// Stand-in for the Sina Weibo SDK's SSO handler: it takes the activity result of an authorization and logs it; no authorization is ever started here.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SsoHandler {

	/** The result code of the last activity result handed in, null before any. */
	public volatile Integer lastResultCode;

	public SsoHandler(Activity activity) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastResultCode = resultCode;
		Log.i("WeiboSso", "authorizeCallBack " + requestCode + " " + resultCode);
	}
}
