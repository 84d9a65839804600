// Stand-in for the host game's social bridge: it keeps the last share dialog result handed to the game.
package org.hcg.stac.empire.sns;

import android.util.Log;

public class FBUtil {

	/** The last result: 0 for success, -1 otherwise; null before any. */
	public static volatile Integer lastDialogResult;

	public static void nativeFbDialogResult(int result) {
		lastDialogResult = result;
		Log.i("FBUtil", "dialog result " + result);
	}
}
