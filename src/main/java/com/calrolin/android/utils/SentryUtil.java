package com.calrolin.android.utils;

import com.calrolin.android.model.Params;

/**
 * Reports failed requests. The error service can't be reached, so the report goes to the log.
 */
public class SentryUtil {

	private static final SentryUtil instance = new SentryUtil();

	public static SentryUtil getInstance() {
		return instance;
	}

	public void logNet(Throwable error, String url, Params p) {
		L.e("NET ERROR " + url + (p == null ? "" : "?" + p.toUrl()) + " : " + error);
	}
}
