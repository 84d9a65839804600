package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay stand-ins' orders, shared by PayService and ChannelService. Nothing here is ever paid
 * by itself (the stand-in answers unpaid); only a test marks an order paid.
 */
public final class Orders {

	/** One order: the parameters it was made with, and what became of it. */
	public static final class Order {
		public final String id;
		public final Map<String, String> params;
		public String transid = null;
		public boolean paid = false;
		public boolean handedOut = false;
		public boolean confirmed = false;

		Order(String id, Map<String, String> params) {
			this.id = id;
			this.params = params;
		}
	}

	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static int next = 1000;

	private Orders() {
	}

	public static synchronized Order create(Map<String, String> params) {
		Order o = new Order("O" + (next++), new LinkedHashMap<String, String>(params));
		orders.put(o.id, o);
		return o;
	}

	public static synchronized Order get(String id) {
		return orders.get(id);
	}

	/** Marks the order paid with the payment's transaction id. */
	public static synchronized void pay(String id, String transid) {
		Order o = orders.get(id);
		o.paid = true;
		o.transid = transid;
	}

	/** The first paid order of this user not handed out yet, which is then handed out; or null. */
	public static synchronized Order nextPaid(String uid) {
		for (Order o : orders.values()) {
			if (o.paid && !o.handedOut && uid != null && uid.equals(o.params.get("uid"))) {
				o.handedOut = true;
				return o;
			}
		}
		return null;
	}

	public static synchronized void confirm(String id) {
		Order o = orders.get(id);
		if (o != null) {
			o.confirmed = true;
		}
	}
}
