package com.calrolin.android.model;

import com.calrolin.android.ticket.SupportCore;

import org.json.JSONObject;

/**
 * One ticket of the user's list (an entry of Factory.getList); role_info comes later, from
 * Factory.getTicket.
 */
public class TicketItem {

	private int id = 0;
	private int status = 0;
	private String subject = null;
	private String description = null;
	private String ticket_type = null;
	private String created_at = null;
	private String role_info = null;

	/** The ticket in this JSON, or null when it has no id. The type shows as its localized label. */
	public static TicketItem getFromJsonObject(JSONObject o) {
		if (o == null || !o.has("id")) {
			return null;
		}
		TicketItem item = new TicketItem();
		item.id = o.optInt("id");
		item.status = o.optInt("status");
		item.subject = o.optString("subject");
		item.description = o.optString("description");
		String type = o.optString("ticket_type");
		item.ticket_type = SupportCore.typeMap.containsKey(type) ? SupportCore.typeMap.get(type) : type;
		item.created_at = o.optString("created_at");
		return item;
	}

	/** A real ticket: it has an id and one of the known statuses (open, pending, resolved, closed). */
	public boolean isEffective() {
		return id > 0 && status >= 2 && status <= 5;
	}

	/** Whether the ticket was created for this game and role (gkey--role_name, as sent at creation). */
	public boolean isGameOwner(String roleInfo) {
		return role_info != null && role_info.equals(roleInfo);
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public String getTicket_type() {
		return ticket_type;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setRole_info(String role_info) {
		this.role_info = role_info;
	}
}
