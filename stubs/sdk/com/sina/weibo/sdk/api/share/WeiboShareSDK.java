// Stand-in for the Sina Weibo SDK's share API factory: registerApp only logs, and a share's result is read from the intent's int extra "_weibo_resp_errcode" (none: an error); it reaches no Weibo app or server.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {

	/** The int extra that carries a share's error code, 0 for success. */
	public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

	/** The error code answered when the intent carries none. */
	public static final int ERR_NO_RESULT = -1;

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				Log.i("WeiboShare", "registerApp " + appKey);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				BaseResponse r = new BaseResponse();
				r.errCode = intent == null ? ERR_NO_RESULT : intent.getIntExtra(EXTRA_ERRCODE, ERR_NO_RESULT);
				Log.i("WeiboShare", "share result " + r.errCode);
				handler.onResponse(r);
				return true;
			}
		};
	}
}
