package com.miraro.chatbot.controller;

import android.content.Context;
import android.provider.Settings;

/**
 * The chatbot's service state: the application context its FAQ store opens its database with, the
 * device it runs on, and whether the FAQ data has been saved.
 */
public class ElvaServiceController {

	private static ElvaServiceController instance = null;

	/** True once the FAQ data is saved; ElvaData's getters answer null before. */
	public volatile boolean hasSaveFaq = false;

	private Context context = null;
	private DeviceInfo deviceInfo = null;

	public static synchronized ElvaServiceController getInstance() {
		if (instance == null) {
			instance = new ElvaServiceController();
		}
		return instance;
	}

	/** Must run before an ElvaData is made or a connection is opened. */
	public void init(Context c) {
		context = c.getApplicationContext();
		deviceInfo = new DeviceInfo(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public Context getContext() {
		return context;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public static class DeviceInfo {
		private final String deviceId;

		public DeviceInfo(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getDeviceId() {
			return deviceId;
		}
	}
}
