// Stand-in for the Google Analytics v3 EasyTracker: one tracker for the app that logs the activities it is told of; it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker extends Tracker {

	/** "start:" or "stop:" followed by the activity's class name, in the order they came. */
	public static final List<String> activityEvents = Collections.synchronizedList(new ArrayList<String>());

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
		activityEvents.add("start:" + activity.getClass().getName());
		Log.i("GA", "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		activityEvents.add("stop:" + activity.getClass().getName());
		Log.i("GA", "activityStop " + activity.getClass().getName());
	}
}
