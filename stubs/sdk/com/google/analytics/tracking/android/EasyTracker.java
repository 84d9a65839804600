// Stand-in for the Google Analytics v3 EasyTracker: one tracker for the app that logs the activities it is told of; it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
			Log.i("GA", "EasyTracker for " + context.getPackageName());
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i("GA", "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i("GA", "activityStop " + activity.getClass().getName());
	}
}
