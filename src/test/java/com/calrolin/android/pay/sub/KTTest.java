/*
 * Pays a kt product order of 1200 KRW through the kt channel. When unpaid, the failure event must
 * carry the code and message expected below. When KTInAppActivity.paidForTests is set, the
 * complete event must name an order the server recorded for channel kt.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrolin.android.Await;
import com.calrolin.android.pay.PayCoreMobileActivity;
import com.calrolin.android.pay.kt.KTActivity;
import com.kt.olleh.inapp.KTInAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Orders;

@RunWith(RobolectricTestRunner.class)
public class KTTest {

	@Test
	public void anUnpaidPurchaseFails() {
		Pay.init();
		PayCoreMobileActivity pay = Pay.beginPay("kt_gold_96", "1200", "KRW");
		Pay.tap(pay, "kt");
		// The pay screen is already finishing right after the tap, before KTActivity is taken from
		// the started intents.
		assertTrue(pay.isFinishing());
		KTActivity kt = Await.started(KTActivity.class);
		assertEquals("failed 103500 [1001]The user cancelled the purchase.", Pay.event("failed"));
		// KTActivity finishes itself after reporting the failure.
		assertTrue(kt.isFinishing());
	}

	@Test
	public void aPaidPaymentReachesTheCallbackAndCompletes() {
		Pay.init();
		KTInAppActivity.paidForTests = true; // only a test pays
		Pay.tap(Pay.beginPay("kt_gold_96", "1200", "KRW"), "kt");
		Await.started(KTActivity.class);
		String complete = Pay.event("complete");
		// The complete event carries the order id after "complete ", which finds the server's
		// order.
		assertEquals("kt", Orders.get(complete.substring("complete ".length())).params.get("channel"));
	}
}
