/*
 * Pays a Naver product order of 1200 KRW through the naver channel. When unpaid, the server order
 * must exist, with its channel and amount, before the payment is cancelled. When
 * NIAPActivity.paidForTests is set, the complete event must name an order the server recorded for
 * channel naver.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrolin.android.Await;
import com.calrolin.android.pay.PayCoreMobileActivity;
import com.calrolin.android.pay.naver.NaverActivity;
import com.nhn.android.appstore.iap.payment.NIAPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Orders;

@RunWith(RobolectricTestRunner.class)
public class NaverTest {

	@Test
	public void anUnpaidPaymentIsCancelledAfterTheOrder() {
		Pay.init();
		PayCoreMobileActivity pay = Pay.beginPay("nv_gold_96", "1200", "KRW");
		Pay.tap(pay, "naver");
		// The pay screen finishes only after the tap's work is done, so the test waits for it
		// before taking NaverActivity.
		Await.until(() -> pay.isFinishing());
		NaverActivity naver = Await.started(NaverActivity.class);
		// NaverActivity receives the server's order id in the orderid extra, so the order exists
		// before the cancel.
		Orders.Order o = Orders.get(naver.getIntent().getStringExtra("orderid"));
		assertEquals("naver", o.params.get("channel"));
		assertEquals("1200", o.params.get("amount"));
		assertEquals("cancel", Pay.event("cancel"));
		// NaverActivity closes itself once the cancel is reported.
		assertTrue(naver.isFinishing());
	}

	@Test
	public void aPaidPaymentReachesTheCallbackAndCompletes() {
		Pay.init();
		NIAPActivity.paidForTests = true; // only a test pays
		Pay.tap(Pay.beginPay("nv_gold_96", "1200", "KRW"), "naver");
		Await.started(NaverActivity.class);
		// The complete event carries the order id after "complete ", which is used to look up the
		// recorded order.
		String complete = Pay.event("complete");
		assertEquals("naver", Orders.get(complete.substring("complete ".length())).params.get("channel"));
	}
}
