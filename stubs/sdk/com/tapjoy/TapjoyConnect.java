// Stand-in for the Tapjoy SDK's connect call: it logs and records the app id it is given; it sends nothing.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	/** The app id of the last connect request, null before any. */
	public static volatile String connectedAppId;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		connectedAppId = appId;
		Log.i("Tapjoy", "connect " + appId + " (stand-in, nothing sent)");
	}
}
