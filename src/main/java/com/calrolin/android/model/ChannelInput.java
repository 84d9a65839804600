/*
 * Describes one input field of a payment channel, parsed from JSON, and decides whether that field
 * applies to a given Order. The constructor copies each known key when it is present. A
 * JSONException stops parsing and leaves every later field null. supportOrder splits the condition
 * into ';'-separated clauses of the form key,value and requires every clause to hold, checking
 * each one through InputCondition.
 */
package com.calrolin.android.model;

import com.calrolin.android.utils.Cutil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInput {
	
	private String id = null;
	private String name = null;
	private String caption = null;
	private String placeholder = null;
	private String type = null;
	private Map<String,String> options = null;
	private String option_type = null;
	private String condition = null;
	private String value = null;
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public String getOption_type() {
		return option_type;
	}

	public String getValue() {
		return value;
	}


	public ChannelInput(JSONObject input){
		try {
			if(input.has("id")){
				id = input.getString("id");
			}
			if(input.has("name")){
				name = input.getString("name");
			}
			if(input.has("caption")){
				caption = input.getString("caption");
			}
			if(input.has("placeholder")){
				placeholder = input.getString("placeholder");
			}
			if(input.has("type")){
				type = input.getString("type");
			}
			// Relies on type having been read just above; for any other type, options stays null
			// even when the JSON has it.
			if("select".equals(type) && input.has("options")){
				options = new HashMap<String,String>();
				Iterator<?> ops = input.getJSONObject("options").keys();
				while(ops.hasNext()){
					String k = (String) ops.next();
					options.put(k, input.getJSONObject("options").getString(k));
				}
			}
			if(input.has("option_type")){
				option_type = input.getString("option_type");
			}
			if(input.has("condition")){
				condition = input.getString("condition");
			}
			if(input.has("value")){
				value = input.getString("value");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example: condition "currency,USD;gross,4.99" holds only for an order whose currency is USD
	 * and whose gross parses to 4.99. When Cutil.checkNull flags the condition, the field applies
	 * to every order.
	 */
	public boolean supportOrder(Order o){
		boolean result = true;
		if(Cutil.checkNull(condition)){
			return true;
		}
		String[] cons = condition.split(";");
		for(String con:cons){
			InputCondition cond = new InputCondition(con);
			if(!cond.isInConfition(o)){
				result = false;
				break;
			}
		}
		return result;
	}
	
	class InputCondition{
		private String key = null;
		private String val = null;
		
		/**
		 * A clause without a comma throws ArrayIndexOutOfBoundsException here; parts after the
		 * second comma are ignored.
		 */
		public InputCondition(String condition){
			String[] coninfos = condition.split(",");
			key = coninfos[0];
			val = coninfos[1];
		}
		
		/**
		 * An unknown key gives false, so one unrecognised clause rejects the order. gross is
		 * compared as floats after parsing both sides, so "5" matches "5.00", and a non-numeric
		 * gross throws NumberFormatException; the other keys compare strings exactly.
		 */
		public boolean isInConfition(Order o){
			boolean result = false;
			
			if(key.equals("gross")){
				float gross = Float.parseFloat(o.getGross());
				float con = Float.parseFloat(val);
				if(gross == con){
					result = true;
				}
			}
			else if(key.equals("currency")){
				result = o.getCurrency().equals(val);
			}
			else if(key.equals("amount")){
				result = o.getAmount().equals(val);
			}
			else if(key.equals("appid")){
				result = o.getAppid().equals(val);
			}
			
			return result;
		}
	}
}
