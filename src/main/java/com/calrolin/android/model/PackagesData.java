/*
 * Builds one package of a price list from JSON. getByJson needs "amount", "gross" and "token", and
 * gives null when any of them is missing. "free" is null when absent. "currency" and "des" fall
 * back to the values the caller passes. Token and free have no setters.
 */
package com.calrolin.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One package of a price list: {"amount":"100","gross":"0.99","token":"..","free":"10","des":"..","currency":".."}.
 */
public class PackagesData {

	private String amount = null;
	private String gross = null;
	private String currency = null;
	private String des = null;
	private String token = null;
	private String free = null;

	/**
	 * Amount, gross and token are required; currency and des default to the package's.
	 */
	public static PackagesData getByJson(JSONObject data, String currency, String name) {
		try {
			PackagesData pd = new PackagesData();
			pd.setAmount(data.getString("amount"));
			pd.setGross(data.getString("gross"));
			// A required key: getString throws when it is absent, and the catch gives null.
			pd.token = data.getString("token");
			// The null fallback keeps an absent "free" as null rather than "".
			pd.free = data.optString("free", null);
			pd.setCurrency(data.optString("currency", currency));
			// Without its own "des", the package is described by the name the caller passes.
			pd.setDes(data.optString("des", name));
			return pd;
		} catch (JSONException e) {
			e.printStackTrace();
			// One bad package gives null here, so a caller building a list gets a null entry for
			// it.
			return null;
		}
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGross() {
		return gross;
	}

	public void setGross(String gross) {
		this.gross = gross;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getToken() {
		return token;
	}

	public String getFree() {
		return free;
	}
}
