/*
 * Shows a list of purchasable packages, one row for each PackagesData entry, with the amount plus
 * any free bonus, a description, and the gross price followed by the currency. Rows are recycled
 * through a ViewHolder stored in the view's tag, so the layout is inflated and its three TextViews
 * are looked up only when Android offers no row to reuse. The layout and view IDs come through
 * ClassUtil from resource names, not from R constants.
 */
package com.calrolin.android.pay;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.model.PackagesData;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;

import java.util.List;

class PackagesAdapter extends BaseAdapter {

	/**
	 * Stored by reference from the constructor. getCount, getItem and getView all read this same
	 * list.
	 */
	private List<PackagesData> datas = null;

	private Context context = null;

	public PackagesAdapter(Context c, List<PackagesData> datas) {

		this.context = c;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int pos) {
		return datas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row position doubles as the ID, so IDs are only stable while the list order doesn't
		// change.
		return pos;
	}

	/**
	 * Holds the row's TextViews so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView amount;
		TextView des;
		TextView gross;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means a new row must be inflated and tagged. Otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_pay_packages_item"), null);
			holder.amount = (TextView) convertView.findViewById(ClassUtil.getID(context, "mobilev2_337_pay_packages_item_amount"));
			holder.des = (TextView) convertView.findViewById(ClassUtil.getID(context, "mobilev2_337_pay_packages_item_des"));
			holder.gross = (TextView) convertView.findViewById(ClassUtil.getID(context, "mobilev2_337_pay_packages_item_gross"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PackagesData pd = (PackagesData) getItem(pos);

		String amount = pd.getAmount();

		// The bonus is shown only when free is present and parses to a positive integer: amount
		// "100" with free "20" gives "100(+20)", while free "0" leaves "100". Free must be an
		// integer string, or parseInt throws.
		if (!Cutil.checkNull(pd.getFree())) {
			if (Integer.parseInt(pd.getFree()) > 0) {
				amount += "(+" + pd.getFree() + ")";
			}
		}

		String des = pd.getDes();

		String gross = pd.getGross();
		SpannableString st = new SpannableString(gross);

		String currency = pd.getCurrency();

		holder.amount.setText(amount);
		holder.des.setText(des);
		// The gross text and the currency are joined with no separator: "9.99" and "USD" give
		// "9.99USD".
		holder.gross.setText(st + currency);

		return convertView;
	}

}
