// Stand-in for the Tapjoy SDK's connect call: it logs the app id it is given; it sends nothing.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "connect " + appId + " (stand-in, nothing sent)");
	}
}
