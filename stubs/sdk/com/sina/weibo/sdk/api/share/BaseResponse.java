// Stand-in for the Sina Weibo SDK's share response: the error code of a share, 0 for success.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
}
