/*
 * Holds a named list of priced packages for one currency and reshapes it for a payment channel.
 * getByJson reads name, currency, an optional unit and the datas array, skipping entries that
 * PackagesData.getByJson rejects. mergeData returns the same object for self channels. For any
 * other channel it builds a new Packages that merges each payment method's entries, dropping
 * repeats by gross, and sorts them by gross from highest to lowest.
 */
package com.calrolin.android.model;

import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Packages {

	public static final String TYPE_USD = "USD";
	public static final String TYPE_CNY = "CNY";
	public static final String TYPE_TWD = "TWD";
	public static final String TYPE_ORIGIN = "origin";
	
	private String type = null;
	private String name = null;
	private String currency = null;
	private String unit = null;
	private List<PackagesData> datas = new ArrayList<PackagesData>();

	public String getType() {
		return type;
	}

	private void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	public String getCurrency() {
		return currency;
	}

	private void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getUnit() {
		return unit;
	}

	private void setUnit(String unit) {
		this.unit = unit;
	}

	public List<PackagesData> getDatas() {
		return datas;
	}

	private void addData(PackagesData pd) {
		this.datas.add(pd);
	}

	public static Packages getByJsonStr(String type, String str) {
		try {
			JSONObject json = new JSONObject(str);
			return getByJson(type, json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Packages getByJson(String type, JSONObject json) {
		try {
			Packages p = new Packages();
			L.v("Get package:"+type);
			p.setType(type);
			p.setName(json.getString("name"));
			p.setCurrency(json.getString("currency"));
			if (json.has("unit")) {
				p.setUnit(json.getString("unit"));
			}
			JSONArray datas = json.getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject data = datas.getJSONObject(i);
				PackagesData pd = PackagesData.getByJson(data,p.getCurrency(),p.getName());
				if (pd != null) {
					p.addData(pd);
				}
			}
			return p;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Matching is by the gross string, so "5" and "5.00" count as different packages.
	 */
	private boolean hasThisPackagesData(PackagesData pd) {
		boolean found = false;
		for (PackagesData mypd : getDatas()) {
			if (mypd.getGross().equals(pd.getGross())) {
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * The sort parses each gross as a float, so a non-numeric gross throws NumberFormatException.
	 * Example: grosses 0.99, 9.99 and 4.99 end up as 9.99, 4.99, 0.99.
	 */
	public void MergePackage(List<PackagesData> pds){
		for(PackagesData pd:pds){
			if(!hasThisPackagesData(pd)){
				addData(pd);
			}
		}
		Collections.sort(datas, new Comparator<PackagesData>() {

			@Override
			public int compare(PackagesData lhs, PackagesData rhs) {
				float lgross = Float.parseFloat(lhs.getGross());
				float rgross = Float.parseFloat(rhs.getGross());
				return Float.compare(rgross, lgross);
			}
		});
	}
	

	/**
	 * A non-self channel with no payment methods yields a package with no entries.
	 */
	public static Packages mergeData(Packages p, Channels c) {
		if (c.isSelf()) {
			return p;
		} else {
			Packages newpackage = new Packages();
			newpackage.setCurrency(p.getCurrency());
			newpackage.setName(p.getName());
			newpackage.setType(p.getType());
			newpackage.setUnit(p.getUnit());
			for (PaymentMethod pm : c.getMethods()) {
				newpackage.MergePackage(getDatas(p, pm));
			}
			return newpackage;
		}
	}

	private static List<PackagesData> getDatas(Packages p, PaymentMethod pm) {
		List<PackagesData> pds = new ArrayList<PackagesData>();
		// The first entry supplies currency and description for the generated entries, so p must
		// have at least one entry, even when pm has no gross list.
		PackagesData ori = p.getDatas().get(0);
		if (Cutil.checkNull(pm.getGross())) {
			// With no gross list, the method returns p's own entry list, not a copy.
			pds = p.getDatas();
		} else {
			// Example: a method gross of "0.99;4.99" produces two entries, one per price.
			for (String gross : pm.getGross().split(";")) {
				float fgross = Float.parseFloat(gross);
				// Amount is unit times gross, rounded to the nearest whole number: unit "100" with
				// gross "4.99" gives 499. The package must have a unit, or this throws.
				int amount = Math.round(Float.parseFloat(p.getUnit()) * fgross);
				PackagesData pd = new PackagesData();
				pd.setAmount("" + amount);
				pd.setGross(gross);
				pd.setCurrency(ori.getCurrency());
				pd.setDes(ori.getDes());
				pds.add(pd);
			}
		}
		return pds;
	}
}
