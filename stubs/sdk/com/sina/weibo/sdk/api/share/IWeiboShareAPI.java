// Stand-in for the Sina Weibo SDK's share API: registering the app and reading a share's result from the intent the Weibo app sends back.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
