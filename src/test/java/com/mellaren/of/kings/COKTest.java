/*
 * Drives the COK activity the way the game does: through static COK.doLogin and COK.doPay, and
 * through new intents carrying a share result. Before each test, static fields of UserCore, COK,
 * PayCenter and SdkCore are reset by reflection and the activity is built. The test then waits
 * until SdkCore reports init finished and checks the Chartboost call recorded on create. The login
 * test registers on UserPage and waits for the pay config that follows, then pays for an item with
 * coins on PayShowIdealMoneyActivity.
 */
package com.mellaren.of.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calrolin.android.Await;
import com.calrolin.android.R;
import com.calrolin.android.model.Order;
import com.calrolin.android.pay.PayCenter;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.pay.PayShowIdealMoneyActivity;
import com.calrolin.android.sdks.SdkCore;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.user.UserPage;
import com.chartboost.sdk.Chartboost;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.lang.reflect.Field;
import java.util.Locale;

import org.cocos2dx.ext.Native;
import org.hcg.stac.empire.pay.PayItemData;
import org.hcg.stac.empire.sns.FBUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.PayService;

/** The game's calls into COK: login, pay, a share's result, and the end. */
@RunWith(RobolectricTestRunner.class)
public class COKTest {

	private ActivityController<COK> cok;

	private static void set(Class<?> c, String name, Object v) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, v);
	}

	@Before
	public void start() throws Exception {
		Await.server();
		set(UserCore.class, "user", null);
		set(COK.class, "bIsInitLogin", false);
		set(PayCenter.class, "initBegin", false);
		set(PayCenter.class, "config", null);
		set(SdkCore.class, "initFinish", false);
		// Cleared so the onCreate and onDestroy checks see only this test's calls.
		Chartboost.calls.clear();
		cok = Robolectric.buildActivity(COK.class).setup();
		// SdkInitTask brings the SDK up in the background
		Await.until(SdkCore::isInitFinish);
		assertTrue(Chartboost.calls.contains("onCreate:demo-chartboost-app"));
	}

	@Test
	public void gameLogsInAndPaysWithCoins() throws Exception {
		COK.doLogin();
		UserPage page = Await.started(UserPage.class);
		String name = "cok" + System.nanoTime();
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_username_val)).setText(name);
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_email_val)).setText(name + "@mail.example");
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_password_val)).setText("pw");
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_repass_val)).setText("pw");
		page.findViewById(R.id.mobilev2_337_user_btn_doregister).performClick();
		Await.until(() -> ShadowToast.showedToast("欢迎回来:" + name));
		// The game's platform uid is taken from the logged-in user.
		assertEquals(UserCore.getLoginUser().getUid(), Native.platformUID);
		// the login goes on to the pay init
		Await.until(() -> PayCore.getConfig() != null);

		PayService.addCoins(Native.platformUID, "100"); // only a test gives coins
		// The server id goes into the order's custom data, as checked below.
		Native.serverId = 12;
		COK.doPay(new PayItemData("item_01", "100 gold", "gold", 6f));
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PayShowIdealMoneyActivity coins = Await.started(PayShowIdealMoneyActivity.class);
		Order o = (Order) coins.getIntent().getSerializableExtra("order");
		assertEquals("6.0", o.getGross());
		assertEquals("337", o.getCurrency());
		assertEquals("elex337", o.getChannel());
		// Custom data is 'gold|item_01|12|' followed by the default locale's country: the item's
		// type and id, the server id 12, then the country.
		assertEquals("gold|item_01|12|" + Locale.getDefault().getCountry(), o.getCustomData());
		coins.findViewById(R.id.mobilev2_337_pay_idealmoney_sure).performClick();
		Await.until(() -> ShadowToast.showedToast("购买成功"));
	}

	@Test
	public void shareResultReachesTheGameAndTheEndClosesTheSdk() {
		// Error code 0 reaches the game as 0, and 1 as -1.
		cok.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERRCODE, 0));
		assertEquals(Integer.valueOf(0), FBUtil.lastDialogResult);
		cok.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERRCODE, 1));
		assertEquals(Integer.valueOf(-1), FBUtil.lastDialogResult);

		// Destroying the activity passes through to Chartboost as onDestroy.
		cok.pause().stop().destroy();
		assertTrue(Chartboost.calls.contains("onDestroy"));
	}
}
