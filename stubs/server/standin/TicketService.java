package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the support servers (portal.example's config and user check, tickets.example's ticket API): tickets and notes kept in memory.
 * Also serves the support page the demo hands to the e-mail ticket (baidu.com, mapped here by stubs/hosts).
 */
public final class TicketService {

	/** One ticket, as newTicket made it, with its notes. */
	public static final class Ticket {
		public final int id;
		public final int requester;
		/** The parameters newTicket got (extend URL-decoded once more, as the SDK encodes it twice). */
		public final Map<String, String> params;
		public final List<JSONObject> notes = new ArrayList<JSONObject>();
		public final String created = now();
		public int status = 2;
		public int rate = 0;

		Ticket(int id, int requester, Map<String, String> params) {
			this.id = id;
			this.requester = requester;
			this.params = params;
		}
	}

	/** The support agent's user id on notes. */
	private static final int AGENT = 1;
	private static final String[] TYPES = { "payment", "account", "gamebug", "suggestion", "other" };
	private static final String[] LANGS = { "en", "zh", "tw", "pt", "tr", "ko" };

	private static final Map<Integer, Ticket> tickets = new LinkedHashMap<Integer, Ticket>();
	private static final Map<String, Integer> requesters = new LinkedHashMap<String, Integer>();
	private static int next = 1;

	private TicketService() {
	}

	static void register() {
		StandInServer.route("portal.example", "/mobile/config", TicketService::config);
		for (String lang : LANGS) {
			StandInServer.route("portal.example", "/" + lang + "/user/mobileucheck", TicketService::ucheck);
		}
		StandInServer.route("tickets.example", "/support/v2/api/index.php", TicketService::api);
		StandInServer.route("baidu.com", "/", r -> StandInServer.Response.html("<html><head><title>Support</title></head><body>"
				+ "<h1>Support</h1><p>Most questions about accounts, payments and the game are answered here.</p>"
				+ "<p>Still stuck? Write to us with the e-mail button above.</p></body></html>"));
	}

	/** A ticket by id, or null. */
	public static synchronized Ticket get(int id) {
		return tickets.get(id);
	}

	/** Support's side, which the SDK has no part in: an agent answers the ticket and sets its status. */
	public static synchronized void answer(int id, String body, int status) {
		Ticket t = tickets.get(id);
		t.notes.add(note(body, AGENT));
		t.status = status;
	}

	/** The ticket config of portal.example: the game's gameid, supportkey and gkey from stubs/data/config.json. */
	static StandInServer.Response config(StandInServer.Request r) throws Exception {
		JSONObject val = ConfigService.configs.optJSONObject(String.valueOf(r.get("source")));
		if (val == null) {
			return StandInServer.Response.json(new JSONObject().put("status", 0).put("val", "no config for package " + r.get("source")));
		}
		JSONObject out = new JSONObject().put("gameid", val.get("gameid")).put("supportkey", val.get("supportkey")).put("gkey", val.get("gkey"));
		return StandInServer.Response.json(new JSONObject().put("status", 1).put("val", out));
	}

	/** The user's e-mail for a good uid and login key, else false. */
	static StandInServer.Response ucheck(StandInServer.Request r) throws Exception {
		JSONObject user = AccountService.checked(r.get("uid"), r.get("key"));
		if (user == null) {
			return StandInServer.Response.text("false");
		}
		return StandInServer.Response.json(new JSONObject().put("email", user.get("email")));
	}

	static synchronized StandInServer.Response api(StandInServer.Request r) throws Exception {
		String method = String.valueOf(r.get("method"));
		if (method.equals("Factory.newTicket")) {
			return newTicket(r);
		}
		if (method.equals("Factory.getList")) {
			if (!auth(r.get("sig_user"), r.get("gameid"), r.get("auth"))) {
				return fail("auth failed");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Ticket t : tickets.values()) {
				if (t.params.get("sig_user").equals(r.get("sig_user")) && t.params.get("gameId").equals(r.get("gameid"))) {
					// newest first
					list.add(0, item(t));
				}
			}
			return ok(new JSONArray(list));
		}
		Ticket t = tickets.get(parseInt(r.get("ticket_id")));
		if (t == null || !auth(String.valueOf(t.id), t.params.get("gameId"), r.get("auth"))) {
			return fail("no such ticket or auth failed");
		}
		if (method.equals("Factory.getTicket")) {
			JSONObject h = item(t).put("requester_id", t.requester).put("email", t.params.get("email"))
					.put("custom_field", new JSONObject().put("role_info_55379", t.params.get("roleInfo")));
			JSONArray notes = new JSONArray();
			for (JSONObject n : t.notes) {
				notes.put(new JSONObject().put("note", n));
			}
			h.put("notes", notes);
			return ok(new JSONObject().put("helpdesk_ticket", h));
		}
		if (method.equals("Factory.newComment")) {
			if (!t.params.get("sig_user").equals(r.get("sig_user")) || blank(r.get("comment"))) {
				return fail("not your ticket or no comment");
			}
			t.notes.add(note(r.get("comment"), t.requester));
			return ok("comment added");
		}
		if (method.equals("Factory.rateTicket")) {
			int rate = parseInt(r.get("rate"));
			if (rate < 1 || rate > 3) {
				return fail("rate must be 1, 2 or 3");
			}
			t.rate = rate;
			t.status = 5;
			return ok("rated");
		}
		return fail("unknown method " + method);
	}

	private static StandInServer.Response newTicket(StandInServer.Request r) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>(r.params);
		String uid = p.get("sig_user");
		if (!auth(uid, p.get("gameId"), p.get("auth"))) {
			return fail("auth failed");
		}
		if (!java.util.Arrays.asList(TYPES).contains(p.get("type")) || blank(p.get("subject")) || blank(p.get("description"))) {
			return fail("type, subject and description are required");
		}
		if (p.containsKey("extend")) {
			p.put("extend", java.net.URLDecoder.decode(p.get("extend"), StandardCharsets.UTF_8));
		}
		if (!requesters.containsKey(uid)) {
			requesters.put(uid, 1000 + requesters.size());
		}
		Ticket t = new Ticket(next++, requesters.get(uid), p);
		tickets.put(t.id, t);
		return ok(t.id);
	}

	/** Whether auth is the MD5 hex of id + the supportkey of the game with this gameid. */
	private static boolean auth(String id, String gameid, String auth) throws Exception {
		for (Iterator<String> it = ConfigService.configs.keys(); it.hasNext();) {
			JSONObject c = ConfigService.configs.getJSONObject(it.next());
			if (c.optString("gameid").equals(gameid) && id != null && md5(id + c.optString("supportkey")).equals(auth)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject item(Ticket t) throws Exception {
		return new JSONObject().put("id", t.id).put("status", t.status).put("subject", t.params.get("subject"))
				.put("description", t.params.get("description")).put("ticket_type", t.params.get("type")).put("created_at", t.created);
	}

	private static JSONObject note(String body, int user) {
		try {
			return new JSONObject().put("body", body).put("user_id", user).put("created_at", now());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now() {
		return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static StandInServer.Response ok(Object msg) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("status", 1).put("msg", msg));
	}

	private static StandInServer.Response fail(String msg) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("status", 0).put("msg", msg));
	}
}
