package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calrolin.android.Await;
import com.calrolin.android.pay.PayCoreMobileActivity;
import com.twm.android.ssoutil.LoginData;
import com.twm.android.ssoutil.TWMAuth;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TWMTest {

	/**
	 * Returns the newest AlertDialog's message only while that dialog is showing, else null, so
	 * Await.until keeps polling until that exact alert is up.
	 */
	private static String alert() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		return a == null || !a.isShowing() ? null : shadowOf(a).getMessage().toString();
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView found, whatever its depth
	 * inside the dialog's layout, or null when there is none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	@Test
	public void aFailedLoginIsToldToTheUser() {
		// A null account is what makes the twm login fail here.
		TWMAuth.account = null;
		Pay.init();
		Pay.tap(Pay.beginPay("twm_gold_99", "30", "TWD"), "twm");
		Await.until(() -> "登錄失敗".equals(alert()));
	}

	@Test
	public void theUnpaidBillingIsToldToTheUserAndItsCallbackKept() throws Exception {
		// A LoginData account lets the login pass so that the purchase page opens.
		TWMAuth.account = new LoginData("0", "twm-1", "", Collections.singletonMap("w96j0 284ek 284", "sso-1"));
		Pay.init();
		PayCoreMobileActivity pay = Pay.beginPay("twm_gold_99", "30", "TWD");
		Pay.tap(pay, "twm");
		// the purchase page in its dialog; the user confirms with its OK link
		Await.until(() -> ShadowDialog.getLatestDialog() != null && webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null
				&& shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl() != null);
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = webView(page.getWindow().getDecorView());
		String html;
		// Reads the HTML behind the URL the WebView last loaded, so the OK link can be found in
		// the page text.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher ok = Pattern.compile("href=\"(url://[^\"]+)\"").matcher(html);
		assertTrue(html, ok.find());
		// Hands the OK link to the client's shouldOverrideUrlLoading, as a tap on that link would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ok.group(1));
		Await.until(() -> "not paid".equals(alert()));
		// The twmsave entry must hold the unpaid payment's callback URL, carrying the uid twm-1
		// from the LoginData; it is empty when nothing was kept.
		String kept = pay.getSharedPreferences("com.elextech.payment.twm", Context.MODE_PRIVATE).getString("twmsave", "");
		assertTrue(kept, kept.startsWith("http://pay.shop.example/payment/callback/custom_channel_id/twm?") && kept.contains("twmuid=twm-1"));
	}
}
