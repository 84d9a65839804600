package standin;

/**
 * Stand-in for the pay servers (pay.paygate.example, pay.payhost.example, pay.example, pay.gamepay.example): pay config, channels, packages, currency change, orders and their check and confirm, the pay pages, channel logos.
 */
public final class PayService {

	private PayService() {
	}

	static void register() {
	}
}
