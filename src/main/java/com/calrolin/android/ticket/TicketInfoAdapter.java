/*
 * Shows the replies of a ticket as a list, one row for each TicketNotes. Each row shows a
 * localized label for the author, support or the user, joined directly to the reply text, plus a
 * time. Rows are recycled by the list widget, and getView fills them from the list given at
 * construction.
 */
package com.calrolin.android.ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.android.model.TicketNotes;
import com.calrolin.android.utils.ClassUtil;

import java.util.ArrayList;

/**
 * The replies of a ticket, one row each: who wrote it (support or the user), the text and the time.
 */
public class TicketInfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TicketNotes> notes;

	public TicketInfoAdapter(ArrayList<TicketNotes> notes, Context context) {
		this.notes = notes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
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
			contain = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_ticket_info_in"), null);
		}
		TicketNotes note = notes.get(position);
		// The author label comes from string resources, chosen by isUser, and is put straight
		// before the body with no separator added here.
		String who = ClassUtil.getResourceString(context, note.isUser() ? "ticket_info_role_i" : "ticket_info_role_service");
		((TextView) contain.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_info_content"))).setText(who + note.getBady());
		((TextView) contain.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_info_time"))).setText(note.getTime());
		return contain;
	}
}
