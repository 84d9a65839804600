/*
 * Runs the tstore channel of the pay screen through IapPlugin. Unpaid, the callback hears failure
 * 103955 and the pay screen finishes. The order the server recorded, found through the tid in
 * IapPlugin's last log line, has the store's price of 1200 KRW rather than the gross of 990 the
 * game passed. With IapPlugin.paidForTests set, the callback completes an order filed under
 * tstore.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrolin.android.pay.PayCoreMobileActivity;
import com.skplanet.dodo.IapPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Orders;

@RunWith(RobolectricTestRunner.class)
public class TstoreTest {

	@Test
	public void anUnpaidPaymentFailsAfterTheOrderAtTheStorePrice() {
		Pay.init();
		PayCoreMobileActivity pay = Pay.beginPay("ts_gold_96", "990", "KRW");
		Pay.tap(pay, "tstore");
		assertEquals("failed 103955 The user cancelled the payment.", Pay.event("failed"));
		assertTrue(pay.isFinishing());
		// The newest IapPlugin log line carries the payment's query string, and its tid keys the
		// order in Orders.
		String payment = ShadowLog.getLogsForTag("IapPlugin").get(ShadowLog.getLogsForTag("IapPlugin").size() - 1).msg;
		Matcher tid = Pattern.compile("&tid=([^&]+)").matcher(payment);
		assertTrue(payment, tid.find());
		Orders.Order o = Orders.get(tid.group(1));
		assertEquals("tstore", o.params.get("channel"));
		assertEquals("1200", o.params.get("amount")); // the store's price of 0910000001 in the data
		assertEquals("KRW", o.params.get("currency"));
	}

	@Test
	public void aPaidPaymentReachesTheCallbackAndCompletes() {
		Pay.init();
		IapPlugin.paidForTests = true; // only a test pays
		Pay.tap(Pay.beginPay("ts_gold_96", "1200", "KRW"), "tstore");
		String complete = Pay.event("complete");
		// The complete event ends with the order id, so stripping the prefix gives the key into
		// Orders.
		assertEquals("tstore", Orders.get(complete.substring("complete ".length())).params.get("channel"));
	}
}
