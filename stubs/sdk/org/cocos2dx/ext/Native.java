// Stand-in for the game engine's native bridge: it keeps the values it is given in static fields, and answers the server id and game uid a host sets.
package org.cocos2dx.ext;

import android.util.Log;

public class Native {

	/** The platform uid the SDK last handed to the game, null before any. */
	public static volatile String platformUID;

	/** The game server the player is on; a host may set it. */
	public static volatile int serverId = 1;

	/** The player's id in the game; a host may set it. */
	public static volatile String gameUID = "1";

	public static void nativeSetPlatformUID(String uid) {
		platformUID = uid;
		Log.i("Native", "platform uid " + uid);
	}

	public static int nativeGetServerId() {
		return serverId;
	}

	public static String nativeGetUID() {
		return gameUID;
	}

	public static void logOut() {
		Log.i("Native", "logOut");
	}
}
