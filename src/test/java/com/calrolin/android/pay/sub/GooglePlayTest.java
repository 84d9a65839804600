/*
 * Pays through the googleplay channel with the billing bind answered as set up by Await.playStore.
 * buy taps the channel, waits for the purchase intent sender, feeds the store activity's result
 * back to the pay screen and finds the order through the developerPayload the store received. The
 * unpaid case must end in a cancel event, and the paid case in payfinish and complete events, a
 * paid order and no purchases left.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.vending.billing.InAppBillingStandIn;
import com.android.vending.billing.StandInStoreActivity;
import com.calrolin.android.Await;
import com.calrolin.android.pay.PayCoreMobileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.Orders;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so the bind made when googleplay is tapped finds the billing service.
	 */
	@Before
	public void playStore() {
		Await.playStore();
	}

	/** Pays the bound product from the pay screen; returns the order the purchase was made for. */
	private Orders.Order buy(PayCoreMobileActivity pay) {
		Pay.tap(pay, "googleplay");
		// Robolectric records an intent sender request instead of running it, so the test waits
		// for that record and returns the store's result itself.
		Await.until(() -> shadowOf(pay).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest req = shadowOf(pay).getLastIntentSenderRequest();
		StandInStoreActivity store = Await.started(StandInStoreActivity.class);
		// The store's result code and intent reach the pay activity's onActivityResult under the
		// original request code.
		shadowOf(pay).callOnActivityResult(req.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		assertTrue(pay.isFinishing());
		// The store was started with the order id as its developerPayload, which locates the
		// server's order.
		return Orders.get(store.getIntent().getStringExtra("developerPayload"));
	}

	@Test
	public void anUnpaidPurchaseIsCancelled() {
		Pay.init();
		Orders.Order o = buy(Pay.beginPay("p4", "50", "KRW"));
		assertEquals("googleplay", o.params.get("channel"));
		assertEquals(Pay.UID, o.params.get("uid"));
		assertEquals("cancel", Pay.event("cancel"));
	}

	@Test
	public void aPaidPurchaseIsReportedConsumedAndCompleted() throws Exception {
		Pay.init();
		// Makes the store report the purchase as paid for this test.
		StandInStoreActivity.paidForTests = true;
		Orders.Order o = buy(Pay.beginPay("p4", "50", "KRW"));
		assertEquals("payfinish googleplay", Pay.event("payfinish"));
		assertEquals("complete " + o.id, Pay.event("complete"));
		assertTrue(o.paid);
		// Asks the billing service for the app's inapp purchases with API version 3; an empty list
		// shows the purchase was consumed.
		assertEquals(0, new InAppBillingStandIn(app).getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
	}
}
