/*
 * Lists the ticket-type labels as plain text rows, built in code with no layout resource. getItem
 * returns the label string at that position.
 */
package com.calrolin.android.ticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.utils.Cutil;

/**
 * The ticket types as one text row each; getItem gives the label.
 */
public class TicketTypeAdapter extends BaseAdapter {
	private Context context;
	private String[] types;

	public TicketTypeAdapter(Context context, String[] types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contain, ViewGroup group) {
		// The cast relies on this adapter creating only TextViews, so a recycled row is one of its
		// own.
		TextView text = (TextView) contain;
		if (text == null) {
			text = new TextView(context);
			// 12dp is converted to pixels, so the padding keeps its size across screen densities.
			int pad = Cutil.dip2px(context, 12);
			text.setPadding(pad, pad, pad, pad);
			// The one-argument setTextSize takes scaled pixels (sp).
			text.setTextSize(16);
			text.setTextColor(Color.DKGRAY);
		}
		text.setText(types[position]);
		return text;
	}
}
