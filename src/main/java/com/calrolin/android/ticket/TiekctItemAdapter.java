/*
 * Shows the user's tickets, one row for each TicketItem, with subject, description and a status
 * text. getItem returns the TicketItem itself, so a click handler can act on the chosen ticket.
 * Rows are recycled by the list widget.
 */
package com.calrolin.android.ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.model.TicketItem;
import com.calrolin.android.utils.ClassUtil;

import java.util.ArrayList;

/**
 * The user's tickets, one row each: subject, description and status; getItem gives the TicketItem.
 */
public class TiekctItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TicketItem> items;

	public TiekctItemAdapter(Context context, ArrayList<TicketItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View contain, ViewGroup group) {
		if (contain == null) {
			// Inflates only when there is no recycled row.
			contain = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_ticket_listitem"), null);
		}
		// The numeric status is turned into display text by TicketCenter.getStatusStr, not shown
		// as a number.
		TicketItem item = items.get(position);
		((TextView) contain.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_item_subject"))).setText(item.getSubject());
		((TextView) contain.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_item_description"))).setText(item.getDescription());
		((TextView) contain.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_item_status"))).setText(TicketCenter.getStatusStr(item.getStatus(), context));
		return contain;
	}
}
