package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.kt.olleh.inapp.KTInAppActivity;

/**
 * Stand-in for the stores' order and callback endpoints (pay.vendor.example for T store,
 * pay.shop.example for Naver, pay.example's KT and Google Play callbacks) and for TWM's
 * billing platform (wms.catch.net.tw). Orders live in {@link Orders}; a callback whose purchase
 * checks out marks its order paid and answers "success", anything else answers "fail". TWM's
 * billing answers unpaid, so no TWM purchase reaches a callback.
 */
public final class ChannelService {

	/** TWM transactions by trans_id: {c_id, uid, status}; the status stays "0", unpaid. */
	static final Map<String, String[]> twm = new LinkedHashMap<String, String[]>();
	private static int nextTrans = 5000;
	/** The orders made for KT's transactions, by transaction id. */
	private static final Map<String, String> storePaid = new LinkedHashMap<String, String>();

	private ChannelService() {
	}

	static void register() {
		StandInServer.route("pay.vendor.example", "/payment/mobiledo", ChannelService::order);
		StandInServer.route("pay.shop.example", "/payment/mobiledo", ChannelService::order);
		StandInServer.route("pay.vendor.example", "/payment/callback/custom_channel_id/tstore", ChannelService::tstore);
		StandInServer.route("pay.shop.example", "/payment/callback/custom_channel_id/naver", ChannelService::naver);
		StandInServer.route("pay.example", "/payment/callback/custom_channel_id/kt", ChannelService::kt);
		StandInServer.route("pay.example", "/payment/callback/custom_channel_id/googleplay", ChannelService::googleplay);
		StandInServer.route("wms.catch.net.tw", "/WTXM/*", ChannelService::wms);
	}

	/** Creates an order from the create-order parameters. */
	static StandInServer.Response order(StandInServer.Request r) throws Exception {
		if (empty(r.get("uid")) || empty(r.get("app_key"))) {
			return StandInServer.Response.json(new JSONObject().put("status", "FAIL").put("msg", "uid and app_key are needed"));
		}
		return StandInServer.Response.json(new JSONObject().put("status", "OK").put("order", Orders.create(r.params).id));
	}

	/** T store: the receipt the store made for this order (tid) and transaction. */
	static StandInServer.Response tstore(StandInServer.Request r) throws Exception {
		JSONObject receipt = new JSONObject(decoded(r.get("receipt")));
		String order = r.get("orderid");
		boolean ok = order != null && order.equals(receipt.optString("tid")) && receipt.optString("txid").equals(r.get("txid"));
		return paid(ok, order, r.get("txid"));
	}

	/** Naver: the payment data, signed as the store signs it, names the order in "extra". */
	static StandInServer.Response naver(StandInServer.Request r) throws Exception {
		String data = decoded(r.get("data"));
		JSONObject payment = new JSONObject(data);
		boolean ok = hex("SHA-256", data).equals(decoded(r.get("sign")));
		return paid(ok, payment.optString("extra"), payment.optString("paymentSeq"));
	}

	/** Google Play: the purchase's payload is the order it pays. */
	static StandInServer.Response googleplay(StandInServer.Request r) throws Exception {
		JSONObject purchase = new JSONObject(r.get("data"));
		return paid(purchase.optInt("purchaseState", -1) == 0, purchase.optString("developerPayload"), purchase.optString("orderId"));
	}

	/** KT: no order was made before; info carries its parameters, and the KT store's paid sale (tid) pays it. */
	static StandInServer.Response kt(StandInServer.Request r) throws Exception {
		String tid = r.get("tid");
		Map<String, String> info = query(new String(Base64.getDecoder().decode(String.valueOf(r.get("info"))), StandardCharsets.UTF_8));
		if (!KTInAppActivity.sold.contains(tid) || empty(info.get("uid")) || empty(info.get("app_key"))) {
			return StandInServer.Response.text("fail");
		}
		return paidOnce(info, tid);
	}

	/** TWM's billing platform: purchase page URL, the page, batch mapping, billing (refused: unpaid) and status. */
	static StandInServer.Response wms(StandInServer.Request r) throws Exception {
		String api = r.path.substring(r.path.lastIndexOf('/') + 1);
		String tid = r.get("trans_id");
		String[] t;
		synchronized (twm) {
			if (api.equals("getIapUrl")) {
				if (empty(r.get("ssoToken")) || empty(r.get("c_id"))) {
					return twmAnswer("1", "ssoToken and c_id are needed", "trans_id", "", "cms_url", "");
				}
				tid = "T" + (nextTrans++);
				twm.put(tid, new String[] { r.get("c_id"), "", "0" });
				return twmAnswer("0", "OK", "trans_id", tid, "cms_url", "https://wms.catch.net.tw/WTXM/cms?trans_id=" + tid);
			}
			t = twm.get(tid);
		}
		if (t == null) {
			return twmAnswer("1", "no such transaction", "trans_id", String.valueOf(tid));
		}
		switch (api) {
		case "cms":
			String done = r.get("redirectUrl") + "?return-code=00&description=OK&cartId=" + tid + "&batchId=B" + tid;
			String cancel = r.get("redirectCancelUrl") + "?return-code=01&description=cancelled&cartId=" + tid;
			return StandInServer.Response.html("<html><body><p>" + t[0] + "</p><a href=\"" + done + "\">OK</a> <a href=\""
					+ cancel + "\">Cancel</a></body></html>");
		case "iapBatchIdMapping":
			t[1] = r.get("uid");
			return twmAnswer("0", "OK", "batch_id", r.get("batch_id"), "trans_id", tid);
		case "iapBilling":
			return twmAnswer("1", "not paid", "trans_id", tid);
		case "getIapTransStatus":
			return twmAnswer("0", "OK", "trans_id", tid, "uid", t[1], "status", t[2]);
		default:
			return StandInServer.Response.notFound();
		}
	}

	private static StandInServer.Response twmAnswer(String code, String desc, String... kv) throws Exception {
		JSONObject json = new JSONObject().put("r_code", code).put("r_desc", desc);
		for (int i = 0; i < kv.length; i += 2) {
			json.put(kv[i], kv[i + 1]);
		}
		return StandInServer.Response.json(json);
	}

	/** Marks the order paid when the purchase checked out; a paid order stays "success". */
	private static StandInServer.Response paid(boolean ok, String order, String transid) {
		Orders.Order o = order == null ? null : Orders.get(order);
		if (!ok || o == null || empty(transid) || (o.paid && !transid.equals(o.transid))) {
			return StandInServer.Response.text("fail");
		}
		if (!o.paid) {
			Orders.pay(o.id, transid);
		}
		return StandInServer.Response.text("success");
	}

	/** Makes and pays the order of a store transaction, once per transaction. */
	private static synchronized StandInServer.Response paidOnce(Map<String, String> params, String transid) {
		if (!storePaid.containsKey(transid)) {
			storePaid.put(transid, Orders.create(params).id);
			Orders.pay(storePaid.get(transid), transid);
		}
		return StandInServer.Response.text("success");
	}

	private static String decoded(String s) {
		String v = s == null ? "" : s;
		while (v.startsWith("%")) {
			v = URLDecoder.decode(v, StandardCharsets.UTF_8);
		}
		return v;
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String hex(String algorithm, String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
