package com.calrolin.android.model;

import com.calrolin.android.ticket.TicketCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One reply on a ticket: the user's own (written by the ticket's requester) or support's.
 */
public class TicketNotes {

	private String bady = null;
	private boolean user = false;
	private String time = null;

	/**
	 * The notes of a helpdesk_ticket ({"notes":[{"note":{"body","user_id","created_at"}}]}), in
	 * their order; a note by requesterId is the user's.
	 */
	public static ArrayList<TicketNotes> getFromJsonObject(JSONObject ticket, int requesterId) throws JSONException {
		ArrayList<TicketNotes> list = new ArrayList<TicketNotes>();
		JSONArray notes = ticket.optJSONArray("notes");
		if (notes == null) {
			return list;
		}
		for (int i = 0; i < notes.length(); i++) {
			JSONObject n = notes.getJSONObject(i).getJSONObject("note");
			TicketNotes note = new TicketNotes();
			note.setBady(n.getString("body"));
			note.setUser(n.getInt("user_id") == requesterId);
			note.setTime(TicketCenter.toSimpleDateStr(n.optString("created_at")));
			list.add(note);
		}
		return list;
	}

	public String getBady() {
		return bady;
	}

	public void setBady(String bady) {
		this.bady = bady;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
