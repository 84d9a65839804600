package standin;

/**
 * Stand-in for the stores' order and callback endpoints (pay.vendor.example, pay.shop.example, pay.example's kt callback, wms.catch.net.tw).
 */
public final class ChannelService {

	private ChannelService() {
	}

	static void register() {
	}
}
