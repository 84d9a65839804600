// Stand-in for the Chartboost 3.x ads SDK: it logs and records the calls it gets; it starts no session and shows no ad.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chartboost {

	/** Each call by name, with the app id for onCreate, e.g. "onCreate:appid", "showInterstitial". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static Chartboost shared;

	private Chartboost() {
	}

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	/** The delegate (the SDK's listener type; callers pass null) is not used. */
	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		record("onCreate:" + appId);
	}

	public void onStart(Activity activity) {
		record("onStart");
	}

	public void startSession() {
		record("startSession");
	}

	public void showInterstitial() {
		record("showInterstitial");
	}

	public void onStop(Activity activity) {
		record("onStop");
	}

	public void onDestroy(Activity activity) {
		record("onDestroy");
	}

	/** No ad is ever on screen, so the back key is never taken. */
	public boolean onBackPressed() {
		record("onBackPressed");
		return false;
	}

	private static void record(String call) {
		calls.add(call);
		Log.i("Chartboost", call + " (stand-in, nothing sent)");
	}
}
