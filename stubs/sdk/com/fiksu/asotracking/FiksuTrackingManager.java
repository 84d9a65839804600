// Stand-in for the Fiksu tracking SDK: it logs and records the events it is given; it sends nothing.
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FiksuTrackingManager {

	/** Events in order: "initialize", "registration user", "purchase user price currency". */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void initialize(Application application) {
		record("initialize");
	}

	public static void uploadRegistrationEvent(Context context, String user) {
		record("registration " + user);
	}

	public static void uploadPurchaseEvent(Context context, String user, double price, String currency) {
		record("purchase " + user + " " + price + " " + currency);
	}

	private static void record(String event) {
		events.add(event);
		Log.i("Fiksu", event + " (stand-in, nothing sent)");
	}
}
