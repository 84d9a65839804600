package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Stand-in for the pay servers (pay.paygate.example, pay.payhost.example, pay.example, pay.gamepay.example): pay config,
 * channels, packages, currency change, orders and their check and confirm, the pay pages, the coin pay, channel logos.
 * Its data: stubs/data/pay-config.json, pay-channels.json, pay-items.json (per appkey), pay-rates.json.
 * It answers unpaid: an order is only ever paid by a test (Orders.pay), and a user has coins only when a test gives
 * them (addCoins).
 */
public final class PayService {

	private static final String API = "/api/index/act/";

	private static JSONObject configs, channels, items, rates;
	/** Coin balances by uid, as the tests and the coin pay leave them; a user starts with none. */
	private static final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	/** The coin orders paid from coins. */
	private static final Set<String> coinPaid = new HashSet<String>();

	private PayService() {
	}

	static void register() {
		try {
			configs = new JSONObject(StandInServer.data("pay-config.json"));
			channels = new JSONObject(StandInServer.data("pay-channels.json"));
			items = new JSONObject(StandInServer.data("pay-items.json"));
			rates = new JSONObject(StandInServer.data("pay-rates.json"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		StandInServer.route("pay.paygate.example", API + "mobile_get_config", r -> perAppkey(configs, r.get("appkey")));
		StandInServer.route("pay.payhost.example", API + "mobile_list_channels_api_v2", r -> perAppkey(channels, r.get("appkey")));
		StandInServer.route("pay.payhost.example", API + "mobile_items_show", r -> perAppkey(items, r.get("appkey")));
		StandInServer.route("pay.payhost.example", API + "mobile_change_currency", PayService::changeCurrency);
		StandInServer.route("pay.payhost.example", API + "mobile_check_order", PayService::checkOrder);
		StandInServer.route("pay.payhost.example", API + "mobile_confirm_order", PayService::confirmOrder);
		StandInServer.route("pay.payhost.example", "/payment/mobiledo", PayService::coinOrder);
		StandInServer.route("pay.example", "/payment/callback/custom_channel_id/elex337", PayService::coinPay);
		for (String host : new String[] { "pay.example", "pay.gamepay.example" }) {
			StandInServer.route(host, "/payment/mobiledo", PayService::payPage);
			StandInServer.route(host, "/payment/status", PayService::statusPage);
		}
		for (String host : new String[] { "images.example", "img.shop.example", "img.vendor.example" }) {
			StandInServer.route(host, "/*", PayService::logo);
		}
	}

	private static JSONObject ok(Object val) throws Exception {
		return new JSONObject().put("status", "ok").put("val", val);
	}

	private static Response perAppkey(JSONObject data, String appkey) throws Exception {
		JSONObject val = appkey == null ? null : data.optJSONObject(appkey);
		if (val == null) {
			return Response.json(new JSONObject().put("status", "error").put("val", "unknown appkey " + appkey));
		}
		return Response.json(ok(val));
	}

	/** The gross in every currency the rates know, from the gross in one of them. */
	static Response changeCurrency(Request r) throws Exception {
		BigDecimal gross;
		try {
			gross = new BigDecimal(r.get("gross"));
		} catch (RuntimeException e) {
			return Response.json(new JSONObject().put("status", "error").put("val", "bad gross"));
		}
		if (!rates.has(String.valueOf(r.get("currency")))) {
			return Response.json(new JSONObject().put("status", "error").put("val", "unknown currency"));
		}
		BigDecimal usd = gross.divide(BigDecimal.valueOf(rates.getDouble(r.get("currency"))), 10, RoundingMode.HALF_UP);
		JSONArray list = new JSONArray();
		for (Iterator<String> i = rates.keys(); i.hasNext();) {
			String c = i.next();
			BigDecimal g = usd.multiply(BigDecimal.valueOf(rates.getDouble(c))).setScale("KRW".equals(c) ? 0 : 2, RoundingMode.HALF_UP);
			list.put(new JSONObject().put("currency", c).put("gross", g.toPlainString()));
		}
		return Response.json(ok(new JSONObject().put("currency", list)));
	}

	/** The user's next paid order not handed out yet, once; else an empty val. */
	static Response checkOrder(Request r) throws Exception {
		Orders.Order o = Orders.nextPaid(r.get("uid"));
		if (o == null) {
			return Response.json(ok(new JSONObject()));
		}
		JSONObject val = new JSONObject().put("order_id", o.id).put("transid", o.transid);
		for (String k : new String[] { "vamount", "amount", "currency", "product_id", "description", "custom_data", "channel",
				"payment_method" }) {
			val.put(k, o.params.getOrDefault(k, ""));
		}
		return Response.json(ok(val));
	}

	static Response confirmOrder(Request r) throws Exception {
		if (Orders.get(r.get("order_id")) == null) {
			return Response.json(new JSONObject().put("status", "error").put("val", "no such order"));
		}
		Orders.confirm(r.get("order_id"));
		return Response.json(ok("confirmed"));
	}

	private static synchronized BigDecimal balance(String uid) {
		return balances.getOrDefault(uid, BigDecimal.ZERO);
	}

	/** Gives the user coins; only test code calls it. */
	public static synchronized void addCoins(String uid, String amount) {
		balances.put(uid, balance(uid).add(new BigDecimal(amount)));
	}

	/** The account's name (AccountService), else the uid. */
	private static String username(String uid, String loginkey) throws Exception {
		JSONObject user = AccountService.checked(uid, loginkey);
		return user != null ? user.getString("username") : uid;
	}

	private static boolean covers(String uid, String amount) {
		try {
			return balance(uid).compareTo(new BigDecimal(amount)) >= 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Coin pay: an order when the user's coins cover it, with the balance; else status 0 with the balance. */
	static Response coinOrder(Request r) throws Exception {
		String uid = r.get("uid");
		if (uid == null || !covers(uid, r.get("amount"))) {
			return Response.json(new JSONObject().put("status", "0")
					.put("user_info", new JSONObject().put("cash", uid == null ? "0" : balance(uid).toPlainString()))
					.put("orders", new JSONObject()));
		}
		Orders.Order o = Orders.create(r.params);
		return Response.json(new JSONObject().put("status", "1")
				.put("user_info", new JSONObject().put("cash", balance(uid).toPlainString()).put("username", username(uid, r.get("loginkey"))))
				.put("orders", new JSONObject().put("id", o.id)));
	}

	/** Pays a coin order from the user's coins. */
	static Response coinPay(Request r) throws Exception {
		Orders.Order o = Orders.get(r.get("orders_id"));
		synchronized (PayService.class) {
			if (o == null || coinPaid.contains(o.id) || !covers(o.params.get("uid"), o.params.get("amount"))) {
				return Response.json(new JSONObject().put("status", "0"));
			}
			String uid = o.params.get("uid");
			balances.put(uid, balance(uid).subtract(new BigDecimal(o.params.get("amount"))));
			coinPaid.add(o.id);
		}
		return Response.json(new JSONObject().put("status", "1"));
	}

	/**
	 * The pay page the WebView posts the order to (https): it records the order and offers the page's calls back to the
	 * app. Over plain http (the store SDKs' order call) it answers the order id as JSON.
	 */
	static Response payPage(Request r) throws Exception {
		if ("http".equals(r.scheme)) {
			Orders.Order o = Orders.create(r.params);
			return Response.json(new JSONObject().put("status", "OK").put("order", o.id));
		}
		for (String k : new String[] { "app_key", "uid", "amount", "currency" }) {
			if (r.get(k) == null || r.get(k).isEmpty()) {
				return Response.html(page("Payment", "<p>The order lacks " + esc(k) + ".</p>" + links(null)));
			}
		}
		Orders.Order o = Orders.create(r.params);
		StringBuilder b = new StringBuilder("<table>");
		for (String k : new String[] { "description", "amount", "currency", "channel", "payment_method" }) {
			b.append("<tr><td>").append(esc(k)).append("</td><td>").append(esc(r.get(k))).append("</td></tr>");
		}
		b.append("</table><p>Order ").append(esc(o.id)).append(" is waiting for payment.</p>");
		return Response.html(page("Payment", b + links(o.id)));
	}

	static Response statusPage(Request r) throws Exception {
		Orders.Order o = Orders.get(r.get("order_id"));
		String state = o == null ? "unknown" : o.paid ? "paid" : "waiting for payment";
		return Response.html(page("Order status", "<p>Order " + esc(r.get("order_id")) + ": " + state + "</p>" + links(null)));
	}

	private static String links(String orderId) {
		return (orderId == null ? "" : "<p><a href=\"/payment/status?order_id=" + esc(orderId) + "\">Order status</a></p>")
				+ "<p><a href=\"javascript:android.call('callback')\">I have paid</a></p>"
				+ "<p><a href=\"javascript:android.call('back')\">Back to the game</a></p>";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Every channel logo: one placeholder image. */
	static Response logo(Request r) throws Exception {
		return new Response(200, "image/png", Files.readAllBytes(StandInServer.dir().resolve("data").resolve("pay-logo.png")));
	}
}
