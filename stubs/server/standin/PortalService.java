package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the portal (web.portal.example's redirect, portal.example's float window pages, config.gamesdk.example's float window config, api.example's XA ping) and the pages it serves.
 */
public final class PortalService {

	/** The float window's buttons by package (stubs/data/floatwindow.json); a test may change them. */
	public static JSONObject floatWindows;

	/** The params of every XA ping received, oldest first. */
	public static final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The float window's pages by type. */
	private static final Map<String, String> pages = new LinkedHashMap<String, String>();

	static {
		pages.put("forum", "Forum");
		pages.put("gift", "Gifts");
		pages.put("pay", "Top up");
		pages.put("web", "Website");
	}

	private PortalService() {
	}

	static void register() {
		try {
			floatWindows = new JSONObject(StandInServer.data("floatwindow.json"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		StandInServer.route("config.gamesdk.example", "/mobile/floatWindow", PortalService::floatWindow);
		StandInServer.route("web.portal.example", "/mobile/mobileRedirect", PortalService::redirect);
		StandInServer.route("portal.example", "/mobile/floatWindowGo", PortalService::floatWindowGo);
		StandInServer.route("api.example", "/*", PortalService::xa);
	}

	static StandInServer.Response floatWindow(StandInServer.Request r) throws Exception {
		JSONArray data = floatWindows.optJSONArray(String.valueOf(r.get("source")));
		JSONObject out = new JSONObject();
		if (data == null) {
			out.put("status", "FAIL").put("data", "no float window for package " + r.get("source"));
		} else {
			out.put("status", "OK").put("data", data);
		}
		return StandInServer.Response.json(out);
	}

	/** Sends the browser on to uri; a login key given becomes the portal's and account's login cookie. */
	static StandInServer.Response redirect(StandInServer.Request r) {
		String uri = r.get("uri");
		if (uri == null || uri.isEmpty()) {
			return new StandInServer.Response(400, "text/plain", "no uri".getBytes());
		}
		StandInServer.Response resp = StandInServer.Response.redirect(uri);
		String key = r.get("loginkey");
		if (key != null && !key.isEmpty()) {
			// One header per host; the map's keys differ in case only, the server sends both.
			resp.headers.put("Set-Cookie", "elx337_user=" + key + "; Domain=portal.example; Path=/");
			resp.headers.put("set-cookie", "elx337_user=" + key + "; Domain=account.gamesite.example; Path=/");
		}
		return resp;
	}

	static StandInServer.Response floatWindowGo(StandInServer.Request r) {
		String title = pages.get(String.valueOf(r.get("type")));
		if (title == null) {
			return StandInServer.Response.notFound();
		}
		return StandInServer.Response.html("<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + r.get("source") + (r.get("lang") == null ? "" : " (" + r.get("lang") + ")")
				+ "</p></body></html>");
	}

	static StandInServer.Response xa(StandInServer.Request r) throws Exception {
		if (!r.path.endsWith("/xa")) {
			return StandInServer.Response.notFound();
		}
		pings.add(new LinkedHashMap<String, String>(r.params));
		return StandInServer.Response.json(new JSONObject().put("status", "ok"));
	}
}
