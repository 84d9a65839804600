// Stand-in for the Sina Weibo SDK's handler interfaces: Response receives a share's result.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
