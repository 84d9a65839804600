// Stand-in for the Taiwan Mobile SSO SDK's login: it answers with the account a host signed in (onComplete), or fails (onError) when none is, on the main thread; it reaches no server.
package com.twm.android.ssoutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TWMAuth {

	/** The account signed in to the SSO on this device, set by the host or a test; null means none, and every login fails. */
	public static volatile LoginData account = null;

	private final int timeout;

	public TWMAuth(int timeout) {
		this.timeout = timeout;
	}

	public void getLoginData(Activity activity, final TWMAuthListener listener, String networkType) {
		final LoginData data = account;
		Log.i("TWMAuth", "login on network type " + networkType + " (timeout " + timeout + "s): " + (data == null ? "no account" : data.getUid()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					listener.onError(-1, "No account is signed in.", null);
				} else {
					listener.onComplete(data);
				}
			}
		});
	}
}
