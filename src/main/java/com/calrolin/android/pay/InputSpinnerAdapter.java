/*
 * Fills the pulldown of a select input, one row for each option in the given list. Each row shows
 * the option's value; the key stays with the item that getItem returns. Views are recycled by the
 * list widget.
 */
package com.calrolin.android.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.model.InputSelectData;
import com.calrolin.android.utils.ClassUtil;

import java.util.List;

/**
 * Rows of a select input's pulldown list, each showing an option's label.
 */
class InputSpinnerAdapter extends BaseAdapter {

	private List<InputSelectData> inputlist = null;
	private Activity context = null;

	public InputSpinnerAdapter(List<InputSelectData> list, Activity context) {
		this.inputlist = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return inputlist.size();
	}

	@Override
	public InputSelectData getItem(int position) {
		return inputlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row; a reused row just gets new text below.
			convertView = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_payinput_select_bg"), null);
		}
		TextView value = (TextView) convertView.findViewById(ClassUtil.getID(context, "mobilev2_337_payinput_select_text"));
		// Shows the option's display value; its key goes with the item.
		value.setText(inputlist.get(position).getValue());
		return convertView;
	}
}
