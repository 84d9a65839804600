// Stand-in for the Sina Weibo SDK's SSO handler: it takes the activity result of an authorization and logs it; no authorization is ever started here.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("WeiboSso", "authorizeCallBack " + requestCode + " " + resultCode);
	}
}
