/*
 * Drives the pay screen's pc_channel cell under Robolectric and checks the popup it opens. The
 * notice shows the account id that Pay.init set. Clicking the pay link starts a VIEW intent whose
 * uri query parameter carries this app's package name as source, and the click dismisses the
 * popup.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolin.android.pay.PayCoreMobileActivity;
import com.calrolin.android.utils.ClassUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PCTest {

	@Test
	public void thePopupShowsTheIdAndItsLinkOpensThePayPage() {
		Pay.init();
		PayCoreMobileActivity pay = Pay.beginPay("p4", "50", "KRW");
		Pay.tap(pay, "pc_channel");
		// tap() clicks synchronously and does not wait, so the popup must already be the newest
		// one the application has shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView id = (TextView) popup.getContentView().findViewById(ClassUtil.getID(pay, "mobilev2_337_pay_from_pc_id_notice"));
		assertEquals("Your account id: " + Pay.UID, id.getText().toString());
		popup.getContentView().findViewById(ClassUtil.getID(pay, "mobilev2_337_paybypc")).performClick();
		Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		Uri page = browse.getData();
		assertEquals("web.portal.example", page.getHost());
		assertEquals("http://web.shop.example/pay/mobile_game?source=" + pay.getPackageName(), page.getQueryParameter("uri"));
		// The same click that starts the intent is expected to close the popup.
		assertFalse(popup.isShowing());
	}
}
