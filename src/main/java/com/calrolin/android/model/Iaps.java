/*
 * Holds one in-app purchase product offered by a named channel, built only through getByJson.
 * Because the setters are private, other classes cannot change an instance once it is built.
 */
package com.calrolin.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Iaps {
	
	private String channelname = null;
	private String iapcode = null;
	private String productid = null;
	private String gross = null;
	private String currency = null;
	private String amount = null;
	private String item = null;
	
	public String getChannelname() {
		return channelname;
	}
	public String getIapcode() {
		return iapcode;
	}
	public String getProductid() {
		return productid;
	}
	public String getGross() {
		return gross;
	}
	public String getCurrency() {
		return currency;
	}
	public String getAmount() {
		return amount;
	}
	public String getItem() {
		return item;
	}
	private void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	private void setIapcode(String iapcode) {
		this.iapcode = iapcode;
	}
	private void setProductid(String productid) {
		this.productid = productid;
	}
	private void setGross(String gross) {
		this.gross = gross;
	}
	private void setCurrency(String currency) {
		this.currency = currency;
	}
	private void setAmount(String amount) {
		this.amount = amount;
	}
	private void setItem(String item) {
		this.item = item;
	}
	
	/**
	 * Each of the six JSON keys is required and read with getString, so one missing key returns
	 * null rather than a partly filled object. Numeric JSON values are kept in their string form.
	 * name is stored as given, with no check.
	 */
	public static Iaps getByJson(String name,JSONObject j){
		try {
			Iaps iap = new Iaps();
			iap.setChannelname(name);
			iap.setIapcode(j.getString("iapcode"));
			iap.setProductid(j.getString("productid"));
			iap.setGross(j.getString("gross"));
			iap.setCurrency(j.getString("currency"));
			iap.setAmount(j.getString("amount"));
			iap.setItem(j.getString("item"));
			return iap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
}
