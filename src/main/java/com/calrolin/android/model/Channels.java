/*
 * Models one payment channel read from JSON and decides whether to offer it for an Order.
 * getByJson requires name, img, info, type and channel, and reads currency, mobile and priority
 * only when present. For "sub" channels it also builds a PaymentMethod list from the
 * payment_method object, naming each method by its key. needShow first checks the order currency,
 * then shows "self" channels directly and "sub" channels when any of their methods shows; any
 * other type is never shown. selfPay and proxy are set only by callers.
 */
package com.calrolin.android.model;

import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Channels {
	
	private static final String CHANNEL_KEYS_NAME = "name";
	private static final String CHANNEL_KEYS_LOGO = "img";
	private static final String CHANNEL_KEYS_INFO = "info";
	private static final String CHANNEL_KEYS_TYPE = "type";
	private static final String CHANNEL_KEYS_CURRENCY = "currency";
	private static final String CHANNEL_KEYS_MOBILE = "mobile";
	private static final String CHANNEL_KEYS_CHANNEL = "channel";
	private static final String CHANNEL_KEYS_PAYMETHODS = "payment_method";
	
	private static final String CHANNEL_TYPE_SELF = "self";
	private static final String CHANNEL_TYPE_SUB = "sub";
	
	private String name = null;
	private String logo = null;
	private String info = null;
	private String type = null;
	private String currency = null;
	private String channel = null;
	
	private List<PaymentMethod> methods = null;
	
	private boolean selfPay = false;
	private boolean proxy = false;
	private boolean mobile = false;
	private int priority = 0;
	
	/**
	 * methods always starts empty, so addPaymentMethod and needShow work for channels of every
	 * type.
	 */
	public Channels(String name,String logo,String info,String type,String channel){
		this.name = name;
		this.logo = logo;
		this.info = info;
		this.type = type;
		this.channel = channel;
		this.methods = new ArrayList<PaymentMethod>();
	}
	
	public static Channels getByJson(JSONObject json){
		try {
			String name = json.getString(CHANNEL_KEYS_NAME);
			String logo = json.getString(CHANNEL_KEYS_LOGO);
			String info = json.getString(CHANNEL_KEYS_INFO);
			String type = json.getString(CHANNEL_KEYS_TYPE);
			String channel = json.getString(CHANNEL_KEYS_CHANNEL);
			L.v("Create channels:"+name);
			Channels c = new Channels(name, logo, info, type, channel);
			
			if(json.has(CHANNEL_KEYS_CURRENCY)){
				c.setCurrency(json.getString(CHANNEL_KEYS_CURRENCY));
			}
			// json.get returns the raw value, so only the string "true" sets mobile; a JSON
			// boolean true is a Boolean, not equal to that string, and leaves mobile false.
			if(json.has(CHANNEL_KEYS_MOBILE) && json.get(CHANNEL_KEYS_MOBILE).equals("true")){
				c.setMobile(true);
			}
			if(json.has("priority")){
				c.setPriority(json.getInt("priority"));
			}
			if(c.isSub() && json.has(CHANNEL_KEYS_PAYMETHODS)){
				JSONObject methods = json.getJSONObject(CHANNEL_KEYS_PAYMETHODS);
				Iterator<?> keys = methods.keys();
				while(keys.hasNext()){
					String method = (String)keys.next();
					// Each entry under payment_method must itself be an object, or the whole
					// channel is rejected; entries for which PaymentMethod.getByJson returns null
					// are skipped.
					JSONObject pmjson = methods.getJSONObject(method);
					PaymentMethod pm = PaymentMethod.getByJson(pmjson);
					if(pm!=null){
						pm.setMethod(method);
						c.addPaymentMethod(pm);
						L.v("Channel "+c.getName()+" add payment method:" + pm.getName());
					}
				}
			}
			
			L.v("Finish Create Channel:"+c.getName());
			return c;
		} catch (JSONException e) {
			return null;
		}
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void addPaymentMethod(PaymentMethod pm){
		methods.add(pm);
	}
	
	public boolean needShow(Order o){
		boolean result = false;
		if(!supportCurrency(o.getCurrency())){
			return false;
		}
		if(isSelf()){
			return true;
		}
		else if(isSub()){
			for(PaymentMethod p:methods){
				if(p.needShow(o)){
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * A channel without a currency, as judged by Cutil.checkNull, accepts every order currency;
	 * otherwise the match is exact and case-sensitive, so "usd" does not match "USD".
	 */
	public boolean supportCurrency(String currency){
		return  Cutil.checkNull(this.currency) || this.currency.equals(currency);
	}
	
	/**
	 * type comes from a required JSON key, so it is non-null for channels from getByJson; a null
	 * type given to the constructor makes isSelf and isSub throw NullPointerException.
	 */
	public boolean isSelf(){
		return type.equals(CHANNEL_TYPE_SELF);
	}
	
	public boolean isSub(){
		return type.equals(CHANNEL_TYPE_SUB);
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getInfo() {
		return info;
	}

	public String getCurrency() {
		return currency;
	}


	public String getChannel() {
		return channel;
	}


	public boolean isSelfPay() {
		return selfPay;
	}


	public void setSelfPay(boolean selfPay) {
		this.selfPay = selfPay;
	}
	
	public List<PaymentMethod> getMethods() {
		return methods;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}


	public int getPriority() {
		return priority;
	}


	public void setPriority(int priority) {
		this.priority = priority;
	}
}
