/*
 * Holds one purchase as strings and builds it from a check-order reply. getByJsonStr accepts a
 * reply only when its status is "ok" and its "val" object carries an order id, and gives null in
 * every other case, including JSON that does not parse. forbidPay lets callers refuse payment when
 * amount, price or currency is missing. The pay appkey is not stored in the order; getAppid reads
 * it from PayCenter on each call.
 */
package com.calrolin.android.model;

import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.utils.Cutil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One purchase: the virtual amount bought, its price (gross) and currency, and where it is paid.
 */
public class Order implements Serializable {

	/**
	 * The virtual amount bought; in a check-order reply it comes from "vamount".
	 */
	private String amount = null;
	/**
	 * The price; in a check-order reply it comes from "amount", not "gross".
	 */
	private String gross = null;
	private String currency = null;
	private String productId = null;
	private String description = null;
	private String customData = null;
	private String channel = null;
	private String paymentMethod = null;
	private String orderid = null;
	/**
	 * Set only by getByJsonStr; there is no setter.
	 */
	private String transid = null;

	public Order() {
	}

	public Order(String amount, String gross, String currency, String productId, String description, String customData) {
		this.amount = amount;
		this.gross = gross;
		this.currency = currency;
		this.productId = productId;
		this.description = description;
		this.customData = customData;
	}

	/**
	 * The order in a check-order reply ({"status":"ok","val":{"order_id":..,"transid":..,...}}),
	 * or null when the reply holds none.
	 */
	public static Order getByJsonStr(String json) {
		try {
			JSONObject res = new JSONObject(json);
			JSONObject val = res.optJSONObject("val");
			// Any one of three cases gives null: a status other than "ok" (case ignored), no "val"
			// object, or an empty order id.
			if (!"ok".equalsIgnoreCase(res.optString("status")) || val == null || Cutil.checkNull(val.optString("order_id"))) {
				return null;
			}
			// optString gives "" for an absent key, so a missing field leaves an empty string
			// here, not null.
			Order o = new Order(val.optString("vamount"), val.optString("amount"), val.optString("currency"),
					val.optString("product_id"), val.optString("description"), val.optString("custom_data"));
			o.setChannel(val.optString("channel"));
			o.setPaymentMethod(val.optString("payment_method"));
			// getString throws when the key is absent, and the catch below then returns null.
			o.setOrderid(val.getString("order_id"));
			// transid has no setter, so it is written directly.
			o.transid = val.optString("transid");
			return o;
		} catch (JSONException e) {
			return null;
		}
	}

	/** An order without an amount, a price or a currency can't be paid. */
	public boolean forbidPay() {
		return Cutil.checkNull(amount, gross, currency);
	}

	/** The pay appkey the order is paid under. */
	public String getAppid() {
		// This is read at call time, so it gives whatever key PayCenter holds then, not the key in
		// use when the order was made.
		return PayCenter.getAppKey();
	}

	public String getTransid() {
		return transid;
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

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
