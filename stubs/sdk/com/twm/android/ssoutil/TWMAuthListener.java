// Stand-in for the Taiwan Mobile SSO SDK's listener: the answers a login can get.
package com.twm.android.ssoutil;

public interface TWMAuthListener {
	void onComplete(LoginData data);

	void onError(int code, String message, Throwable error);

	void onLogout(int code);
}
