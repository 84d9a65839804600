package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the account servers (web.gameportal.example's user API, account.gamesite.example's
 * forgot-password page, portal.example's user-info page, web.gamesite.example's Google sign-in):
 * users registered in memory, passwords checked, random login keys issued; it answers as UClient,
 * UserCore and WelcomeInfo read it. Google sign-in is a plain stand-in page that hands out a token.
 */
public final class AccountService {

	private static final String[] LANGS = { "en", "zh", "tw", "pt", "tr", "ko" };
	private static final String COOKIE = "elx337_user";
	private static final SecureRandom random = new SecureRandom();
	private static final AtomicInteger nextUid = new AtomicInteger(100001);

	/** A registered account. */
	static final class Account {
		final String uid;
		final String username;
		final String password;
		final String email;

		Account(String uid, String username, String password, String email) {
			this.uid = uid;
			this.username = username;
			this.password = password;
			this.email = email;
		}
	}

	private static final Map<String, Account> users = new ConcurrentHashMap<String, Account>();
	/** Login key -> username; every key issued stays valid. */
	private static final Map<String, String> keys = new ConcurrentHashMap<String, String>();
	/** Google sign-in token -> the e-mail signed in with. */
	private static final Map<String, String> googleTokens = new ConcurrentHashMap<String, String>();
	/** The register reports (/user/mobileuset) received, oldest first. */
	public static final List<Map<String, String>> usets = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private AccountService() {
	}

	static void register() {
		for (String lang : LANGS) {
			String web = "web.gameportal.example";
			StandInServer.route(web, "/" + lang + "/user/mobileregister", AccountService::signUp);
			StandInServer.route(web, "/" + lang + "/user/mobilelogin", AccountService::login);
			StandInServer.route(web, "/" + lang + "/user/mobileucheck", AccountService::check);
			StandInServer.route(web, "/" + lang + "/user/mobileuset", AccountService::uset);
			StandInServer.route(web, "/" + lang + "/mobile/keylogin", AccountService::keylogin);
			StandInServer.route(web, "/" + lang + "/mobile/welcome", AccountService::welcome);
			StandInServer.route("account.gamesite.example", "/" + lang + "/pass/forgetPassword", AccountService::forgetPassword);
			StandInServer.route("portal.example", "/" + lang + "/pass/userInfo", AccountService::userInfo);
		}
		StandInServer.route("web.gamesite.example", "/mobile/googlesignin", AccountService::googleSignin);
		StandInServer.route("web.gamesite.example", "/mobile/googlelogin", AccountService::googleLogin);
	}

	/** The account a uid and login key name, as {uid, username, email}, or null (for the user checks). */
	public static JSONObject checked(String uid, String key) throws Exception {
		Account a = key == null ? null : users.get(keys.getOrDefault(key, ""));
		return a == null || !a.uid.equals(uid) ? null
				: new JSONObject().put("uid", a.uid).put("username", a.username).put("email", a.email);
	}

	static StandInServer.Response signUp(StandInServer.Request r) throws Exception {
		String username = r.get("username");
		String password = r.get("password");
		String email = r.get("email");
		if (empty(username) || empty(password) || empty(email)) {
			return error("Username, password and e-mail are required");
		}
		Account a = new Account(String.valueOf(nextUid.getAndIncrement()), username, password, email);
		if (users.putIfAbsent(username, a) != null) {
			return error("The username " + username + " is taken");
		}
		return StandInServer.Response.json(user(a));
	}

	static StandInServer.Response login(StandInServer.Request r) throws Exception {
		Account a = users.get(String.valueOf(r.get("username")));
		if (a == null || !a.password.equals(r.get("password"))) {
			return error("Wrong username or password");
		}
		return StandInServer.Response.json(user(a));
	}

	static StandInServer.Response check(StandInServer.Request r) throws Exception {
		JSONObject u = checked(r.get("uid"), r.get("key"));
		return StandInServer.Response.text(u == null ? "false" : u.toString());
	}

	static StandInServer.Response uset(StandInServer.Request r) {
		usets.add(new LinkedHashMap<String, String>(r.params));
		return StandInServer.Response.text("ok");
	}

	static StandInServer.Response keylogin(StandInServer.Request r) throws Exception {
		String key = r.get("loginkey");
		Account a = key == null ? null : users.get(keys.getOrDefault(key, ""));
		if (a == null) {
			return StandInServer.Response.text("false");
		}
		return StandInServer.Response.json(new JSONObject().put("uid", a.uid).put("username", a.username).put("loginkey", key));
	}

	static StandInServer.Response welcome(StandInServer.Request r) throws Exception {
		Account a = byUid(r.get("uid"));
		if (a == null) {
			return StandInServer.Response.json(new JSONObject().put("status", 0));
		}
		JSONObject data = new JSONObject().put("msg", "Welcome back, ?username (uid ?uid)").put("btn", "Switch account")
				.put("method", "changeUser");
		return StandInServer.Response.json(new JSONObject().put("status", 1).put("data", data));
	}

	/** The page the browser opens for a forgotten password: it names the account of an e-mail. */
	static StandInServer.Response forgetPassword(StandInServer.Request r) {
		String email = r.get("email");
		String msg = "";
		if (!empty(email)) {
			Account a = null;
			for (Account u : users.values()) {
				if (u.email.equalsIgnoreCase(email)) {
					a = u;
				}
			}
			msg = "<p>" + (a == null ? "No account has the e-mail " + esc(email)
					: "A reset link for " + esc(a.username) + " has been sent to " + esc(email)) + "</p>";
		}
		return StandInServer.Response.html(page("Forgot password", msg + "<form method=post>E-mail <input name=email>"
				+ "<button>Send</button></form>"));
	}

	/**
	 * The user-info page (Web opens it through the portal's redirect, which sets the cookie
	 * elx337_user to the app's login key): it shows that account; logging in as another sets the
	 * cookie to that account's new key, logging out removes it.
	 */
	static StandInServer.Response userInfo(StandInServer.Request r) throws Exception {
		String key = cookie(r.headers.get("cookie"));
		String msg = "";
		String setCookie = null;
		if (r.params.containsKey("logout")) {
			key = null;
			setCookie = COOKIE + "=; Domain=portal.example; Path=/; Max-Age=0";
		} else if (r.params.containsKey("username")) {
			Account a = users.get(r.get("username"));
			if (a != null && a.password.equals(r.get("password"))) {
				key = user(a).getString("loginkey");
				setCookie = COOKIE + "=" + key + "; Domain=portal.example; Path=/";
			} else {
				msg = "<p>Wrong username or password</p>";
			}
		}
		Account a = key == null ? null : users.get(keys.getOrDefault(key, ""));
		String body = (a == null ? "<p>Not logged in</p>" : "<p>" + esc(a.username) + " (uid " + a.uid + ", " + esc(a.email)
				+ ")</p><p><a href='?logout=1'>Log out</a></p>") + msg
				+ "<form method=post>Log in as another account: <input name=username> <input name=password type=password>"
				+ "<button>Log in</button></form>";
		StandInServer.Response out = StandInServer.Response.html(page("Account", body));
		if (setCookie != null) {
			out.headers.put("Set-Cookie", setCookie);
		}
		return out;
	}

	/** The stand-in Google sign-in page: an e-mail signs in and the page ends on a URL with the token. */
	static StandInServer.Response googleSignin(StandInServer.Request r) {
		String email = r.get("email");
		if (r.params.containsKey("token")) {
			return StandInServer.Response.html(page("Google", "<p>Signed in</p>"));
		}
		if (empty(email)) {
			return StandInServer.Response.html(page("Google", "<form method=post>E-mail <input name=email>"
					+ "<button>Sign in</button></form>"));
		}
		String token = newKey();
		googleTokens.put(token, email);
		return StandInServer.Response.redirect("/mobile/googlesignin?token=" + token);
	}

	/** The user of a Google token: the account of that e-mail, made on its first sign-in. */
	static StandInServer.Response googleLogin(StandInServer.Request r) throws Exception {
		String email = r.get("token") == null ? null : googleTokens.get(r.get("token"));
		if (email == null) {
			return error("Invalid token");
		}
		users.putIfAbsent(email, new Account(String.valueOf(nextUid.getAndIncrement()), email, newKey(), email));
		return StandInServer.Response.json(user(users.get(email)));
	}

	/** The user object with a new login key. */
	private static JSONObject user(Account a) throws Exception {
		String key = newKey();
		keys.put(key, a.username);
		return new JSONObject().put("uid", a.uid).put("username", a.username).put("loginkey", key);
	}

	private static Account byUid(String uid) {
		for (Account a : users.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE) && !kv[1].isEmpty()) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static String newKey() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private static StandInServer.Response error(String description) throws Exception {
		return StandInServer.Response.json(new JSONObject().put("error_description", description));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}
}
