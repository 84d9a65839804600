/*
 * Shows a list of InputSelectData values, one per row, and highlights a single row whose position
 * is held in index. setSelect moves the highlight and makes the list redraw, so each row's
 * background is recomputed in getView.
 */
package com.calrolin.android.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.model.InputSelectData;
import com.calrolin.android.utils.ClassUtil;

import java.util.List;

public class InputAdapter extends BaseAdapter{
	
	private List<InputSelectData> inputlist = null;
	private Context context = null;
	/**
	 * Starts at 0, so the first row is highlighted before setSelect is ever called.
	 */
	private int index = 0;
	public InputAdapter(List<InputSelectData> list,Context context){
		this.inputlist= list;
		this.context = context;
	}
	public void setSelect(int position){
		this.index = position;
		// Makes the attached list rebuild its rows, so getView runs again and applies the new
		// highlight.
		notifyDataSetInvalidated();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_payinput_select_bg"), null);
			holder.values = (TextView)convertView.findViewById(ClassUtil.getID(context, "mobilev2_337_payinput_select_text"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every row is reset to the off background first because a recycled view may still carry
		// the on background; then only the row equal to index switches on. After setSelect(2), row
		// 2 is on and all others are off.
		holder.values.setBackgroundResource(ClassUtil.getDrawable(context, "mobilev2_337_pay_methodinput_select_off"));
		if(position==index)
			holder.values.setBackgroundResource(ClassUtil.getDrawable(context,"mobilev2_337_pay_methodinput_select_on"));
		holder.values.setText(inputlist.get(position).getValue());
		return convertView;
	}

	static class ViewHolder{
		TextView values;
	}
}
