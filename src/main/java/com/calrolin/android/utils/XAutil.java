package com.calrolin.android.utils;

import com.calrolin.android.Settings;
import com.calrolin.android.model.Params;

/**
 * Sends XA's ping (source, uid, referrer) to the platform's API.
 */
public class XAutil {

	public static void send(Params p) {
		Hutil.get(Settings.getBaseApiUrl() + "/xa", p, (Hutil.HttpCallback) null);
	}
}
