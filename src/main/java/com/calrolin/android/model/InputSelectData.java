package com.calrolin.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One option of a select input: the key is submitted, the value is shown.
 */
public class InputSelectData implements Comparable<InputSelectData> {

	private String key = null;
	private String value = null;

	public InputSelectData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public static List<InputSelectData> getFromMap(Map<String, String> options) {
		List<InputSelectData> list = new ArrayList<InputSelectData>();
		if (options != null) {
			for (Map.Entry<String, String> e : options.entrySet()) {
				list.add(new InputSelectData(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	/**
	 * Options are ordered by key, numerically when both keys are numbers.
	 */
	@Override
	public int compareTo(InputSelectData other) {
		try {
			return Double.compare(Double.parseDouble(key), Double.parseDouble(other.key));
		} catch (NumberFormatException e) {
			return key.compareTo(other.key);
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
