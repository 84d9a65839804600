// Stand-in for the Google Analytics v3 MapBuilder: it builds the hit's parameters (Measurement Protocol names) as a plain map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder(String hitType) {
		map.put("&t", hitType);
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder("event");
		b.put("&ec", category);
		b.put("&ea", action);
		b.put("&el", label);
		if (value != null) {
			b.put("&ev", value.toString());
		}
		return b;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder("appview");
	}

	private void put(String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
