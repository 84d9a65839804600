package com.calrolin.android.utils;

import com.calrolin.android.model.Params;

import io.sentry.Sentry;
import io.sentry.SentryEvent;

/**
 * Reports failed requests to Sentry, each as an event with the error, the url and the parameters.
 */
public class SentryUtil {

	private static final String DSN = "https://public@sentry.gamesdk.example/337";

	private static final SentryUtil instance = new SentryUtil();

	public static SentryUtil getInstance() {
		return instance;
	}

	private SentryUtil() {
		Sentry.init(o -> o.setDsn(DSN));
	}

	public void logNet(Throwable error, String url, Params p) {
		L.e("NET ERROR " + url + (p == null ? "" : "?" + p.toUrl()) + " : " + error);
		SentryEvent e = new SentryEvent(error);
		e.setExtra("url", url);
		e.setExtra("params", p == null ? "" : p.toUrl());
		Sentry.captureEvent(e);
	}
}
