// Stand-in for the Taiwan Mobile SSO SDK's login data: it holds the values it was given and answers them back as they are.
package com.twm.android.ssoutil;

import java.util.HashMap;
import java.util.Map;

public class LoginData {

	private final String retCode;
	private final String uid;
	private final String subscrId;
	private final Map<String, String> extraInfo;

	/** extraInfo may be null; its keys are looked up exactly as the caller passes them. */
	public LoginData(String retCode, String uid, String subscrId, Map<String, String> extraInfo) {
		this.retCode = retCode;
		this.uid = uid;
		this.subscrId = subscrId;
		this.extraInfo = extraInfo == null ? new HashMap<String, String>() : new HashMap<String, String>(extraInfo);
	}

	public String getRetCode() {
		return retCode;
	}

	public String getUid() {
		return uid;
	}

	public String getSubscrId() {
		return subscrId;
	}

	/** The value given under exactly this key, or null. */
	public String getExtraInfo(String key) {
		return extraInfo.get(key);
	}
}
