/*
 * Stores two callback URLs in the kt PersistenceMap before PayCore init, then checks what init
 * does with them. Init resends both. The one whose tid KTInAppActivity lists as sold reaches
 * onComplete and is removed from storage. The refused one stays kept.
 */
package com.calrolin.android.pay.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrolin.android.model.Params;
import com.calrolin.android.utils.Base64;
import com.calrolin.android.utils.PersistenceMap;
import com.kt.olleh.inapp.KTInAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResendTest {

	/**
	 * Builds a kept callback as a URL query of tid, the Base64 of the info text's bytes in the
	 * platform default charset, and test=false.
	 */
	private static String callback(String tid, String info) {
		Params p = new Params();
		p.addParameter("tid", tid);
		p.addParameter("info", Base64.encode(info.getBytes()));
		p.addParameter("test", "false");
		return p.toUrl();
	}

	@Test
	public void keptCallbacksAreResentAtStartUntilTheServerAnswersSuccess() {
		PersistenceMap<String, String> kept = PersistenceMap.getInstance(RuntimeEnvironment.getApplication(), "kt");
		kept.put("paid", callback("TR-resend", "app_key=pay100&uid=" + Pay.UID + "&channel=kt&payment_method=kt&vamount=96&amount=1200&currency=KRW&product_id=kt_gold_96"));
		kept.put("refused", callback("TR-refused", "channel=kt"));
		KTInAppActivity.sold.add("TR-resend"); // only a test sells
		Pay.init();
		assertTrue(Pay.event("complete").startsWith("complete "));
		// The map is fetched again after init so the key set shows what init's resends left
		// behind.
		kept = PersistenceMap.getInstance(RuntimeEnvironment.getApplication(), "kt");
		assertEquals(java.util.Collections.singleton("refused"), kept.keySet());
	}
}
