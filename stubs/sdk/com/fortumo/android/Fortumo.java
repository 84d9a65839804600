// Stand-in for the Fortumo SDK's settings: it only keeps the logging switch.
package com.fortumo.android;

public class Fortumo {

	static volatile boolean logging = false;

	public static void setLoggingEnabled(boolean enabled) {
		logging = enabled;
	}
}
