/*
 * Pays a p4 order through the fortumo channel and checks the order the server recorded. The order
 * id is read from the first log line tagged Fortumo, then looked up in Orders to check its
 * channel, amount and currency.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrolin.android.Await;
import com.calrolin.android.pay.PayCoreMobileActivity;
import com.calrolin.android.pay.fortumo.FortumoActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Orders;

@RunWith(RobolectricTestRunner.class)
public class FortumoTest {

	@Test
	public void theFixedOrderIsPaidThroughTheFortumoPayment() {
		Pay.init();
		PayCoreMobileActivity pay = Pay.beginPay("p4", "50", "KRW");
		Pay.tap(pay, "fortumo");
		FortumoActivity fortumo = Await.started(FortumoActivity.class);
		// FortumoActivity finishes itself once the payment flow ends; the order is only read after
		// that.
		Await.until(() -> fortumo.isFinishing());
		// The id is the text between ": " and " (" in the first Fortumo log message, held by group
		// 1.
		Matcher m = Pattern.compile(": (\\S+) \\(").matcher(ShadowLog.getLogsForTag("Fortumo").get(0).msg);
		assertTrue(m.find());
		Orders.Order o = Orders.get(m.group(1));
		assertEquals("fortumo", o.params.get("channel"));
		// The recorded amount and currency differ from the 50 KRW the pay began with.
		assertEquals("0.01", o.params.get("amount"));
		assertEquals("USD", o.params.get("currency"));
	}
}
