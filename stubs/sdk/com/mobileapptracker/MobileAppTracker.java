// Stand-in for the HasOffers MobileAppTracker SDK: it logs and records the actions it tracks; it sends nothing.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAppTracker {

	/** Tracked actions in order: "install", "update", an action name, or "name revenue currency". */
	public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

	private final String advertiserId;

	public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
		this.advertiserId = advertiserId;
		Log.i("MAT", "tracker for advertiser " + advertiserId);
	}

	public void setAllowDuplicates(boolean allow) {
		Log.i("MAT", "allowDuplicates " + allow);
	}

	public void setDebugMode(boolean debug) {
		Log.i("MAT", "debugMode " + debug);
	}

	public void setEventReferrer(String referrer) {
		Log.i("MAT", "eventReferrer " + referrer);
	}

	public void trackInstall() {
		track("install");
	}

	public void trackUpdate() {
		track("update");
	}

	public void trackAction(String action) {
		track(action);
	}

	public void trackAction(String action, double revenue, String currency) {
		track(action + " " + revenue + " " + currency);
	}

	private void track(String what) {
		tracked.add(what);
		Log.i("MAT", advertiserId + ": " + what + " (stand-in, nothing sent)");
	}
}
