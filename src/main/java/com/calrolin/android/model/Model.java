package com.calrolin.android.model;

import java.io.Serializable;

/**
 * Base of the models ModelFactory fills from JSON; it keeps the JSON it was built from.
 */
public class Model implements Serializable {

	private String str = null;

	public void setStr(String str) {
		this.str = str;
	}

	public String getStr() {
		return str;
	}
}
