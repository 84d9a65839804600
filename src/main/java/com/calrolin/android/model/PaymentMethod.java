package com.calrolin.android.model;

import com.calrolin.android.utils.Cutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment method of a "sub" channel: {"name":..,"message":..,"gross":"0.99;4.99","inputs":[ChannelInput..]}.
 */
public class PaymentMethod {

	private String method = null;
	private String name = null;
	private String message = null;
	private String gross = null;
	private List<ChannelInput> inputs = new ArrayList<ChannelInput>();

	/**
	 * The name is required; a method without one gives null.
	 */
	public static PaymentMethod getByJson(JSONObject json) {
		try {
			PaymentMethod pm = new PaymentMethod();
			pm.name = json.getString("name");
			pm.message = json.optString("message", null);
			pm.gross = json.optString("gross", null);
			JSONArray inputs = json.optJSONArray("inputs");
			if (inputs != null) {
				for (int i = 0; i < inputs.length(); i++) {
					pm.inputs.add(new ChannelInput(inputs.getJSONObject(i)));
				}
			}
			return pm;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A method with a gross list takes only orders of one of those prices; without one, every order.
	 */
	public boolean needShow(Order o) {
		if (Cutil.checkNull(gross)) {
			return true;
		}
		for (String g : gross.split(";")) {
			try {
				if (Float.parseFloat(g) == Float.parseFloat(o.getGross())) {
					return true;
				}
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public String getGross() {
		return gross;
	}

	public List<ChannelInput> getInputs() {
		return inputs;
	}
}
