/*
 * Drives the demo's pay flows end to end against the server that Await.server starts. Each test
 * begins in logIn, which registers a new user through the registration page and waits for pay init
 * to finish. The tests then open pay screens by tapping the demo's labels, pick channels from
 * grids and check what would be posted to the pay page. WebView.postUrl is replaced by
 * PostingWebView, which records the URL and form body in static fields that the tests read instead
 * of a loaded page. Static login, callback and post state is reset before each test so nothing
 * from an earlier one carries over.
 */
package com.calrolin.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.android.Await;
import com.calrolin.android.MainActivity;
import com.calrolin.android.R;
import com.calrolin.android.func.FuncCore;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.user.UserPage;
import com.calrolin.android.utils.SharedPreferenceUtil;
import com.calrolin.android.widget.PopuView;
import com.calrolin.android.widget.Pulldown;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Orders;

/**
 * The Config annotation installs PostingWebView for every WebView created in these tests,
 * including those inside the pay activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.PostingWebView.class)
public class PayTest {

	/** Robolectric's WebView loads nothing: this one keeps what the pay screens post. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Set on each postUrl call and cleared at the end of logIn; null means nothing has been
		 * posted since then.
		 */
		static String url;
		static String data;

		@Implementation
		protected void postUrl(String u, byte[] d) {
			url = u;
			// The body is decoded as UTF-8 so the tests can search it for name=value pairs.
			data = new String(d, StandardCharsets.UTF_8);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The demo's main activity; tap searches its window for labels.
	 */
	private MainActivity main;

	/** As the demo does: 登录, register on the page, then 初始化成功 and the pay menu (the device has the Play Store). */
	@Before
	public void logIn() throws Exception {
		Await.server();
		for (Field f : new Field[] { UserCore.class.getDeclaredField("user"), FuncCore.class.getDeclaredField("paycallback") }) {
			f.setAccessible(true); // a new process: no one is logged in, no callback given
			f.set(null, null);
		}
		// Registered before MainActivity is built, so any billing bind made during the start or
		// the login is answered.
		Await.playStore();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap("登录");
		UserPage page = Await.started(UserPage.class);
		// nanoTime gives each run a new name, so the registration does not reuse one an earlier
		// test already registered on the same server.
		String name = "pay" + System.nanoTime();
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_username_val)).setText(name);
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_email_val)).setText(name + "@mail.example");
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_password_val)).setText("pw");
		((EditText) page.findViewById(R.id.mobilev2_337_user_register_repass_val)).setText("pw");
		// After the register click, the test waits for the 初始化成功 toast and then requires 代理支付 to
		// be in the main window, the state every test starts from.
		page.findViewById(R.id.mobilev2_337_user_btn_doregister).performClick();
		Await.until(() -> ShadowToast.showedToast("初始化成功"));
		assertNotNull(Await.withText(main.getWindow().getDecorView(), "代理支付"));
		// Cleared after the login, so a post made during it cannot pass for one made by the test.
		PostingWebView.url = null;
	}

	/**
	 * Clicks the first view, depth first, under the main window whose text equals label; a label
	 * that is not shown gives null, and the click then throws.
	 */
	private void tap(String label) {
		Await.withText(main.getWindow().getDecorView(), label).performClick();
	}

	/**
	 * Built with the same values the proxy pay test finds posted: amount 60 goes out as vamount=60
	 * and gross 50 as amount=50, in KRW for product p4.
	 */
	private static Order demoOrder() {
		Order o = new Order();
		o.setAmount("60");
		o.setDescription("60 Gold");
		o.setGross("50");
		o.setCurrency("KRW");
		o.setProductId("p4");
		return o;
	}

	/**
	 * Channel names of the grid's items in adapter order; a grid with no adapter gives an empty
	 * list.
	 */
	private static List<String> channels(AdapterView<?> grid) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			l.add(((Channels) grid.getAdapter().getItem(i)).getChannel());
		}
		return l;
	}

	/**
	 * The channel must be listed; its item view is built from the adapter and passed to
	 * performItemClick with its position as both index and id, as a real tap would.
	 */
	private static void click(AdapterView<?> grid, String channel) {
		int i = channels(grid).indexOf(channel);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	/**
	 * Adds every view under v that is an instance of type, v first and then its children depth
	 * first, so get(0) is the first match in layout order.
	 */
	private static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
		if (type.isInstance(v)) {
			into.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
		return into;
	}

	@Test
	public void initLoadsConfigChannelsPackagesAndChannelSdks() throws Exception {
		List<String> got = new ArrayList<String>();
		// These channels were loaded by the init that the login in logIn set off.
		for (Channels c : PayCenter.getChannels()) {
			got.add(c.getChannel());
		}
		assertTrue(got.toString(), got.containsAll(Arrays.asList("card", "gamecard", "krbank", "mobilepay", "mol")));
		assertEquals("USD", PayCenter.getPackage("origin").getCurrency());
		assertTrue(PayCenter.getSubSdks().keySet().toString(), PayCenter.getSubSdks().keySet().containsAll(Arrays.asList(
				"googleplay", "twm", "fortumo", "tstore", "kt", "naver", "pc_channel")));
		// the channels cached by the login's init are read back on the next one, their expiry kept
		long expiry = SharedPreferenceUtil.getLongParam("com.calrolin.android.pay", app, "channelinfostime", 0);
		assertTrue(init(PayCore.getAppId()).isSuccess());
		assertEquals(expiry, SharedPreferenceUtil.getLongParam("com.calrolin.android.pay", app, "channelinfostime", 0));
		// a failing step reports its message instead
		Msg failed = init("no-such-app");
		assertFalse(failed.isSuccess());
		assertTrue(failed.getMsg(), failed.getMsg().contains("unknown appkey"));
	}

	/**
	 * Runs PayCore.init with a callback that keeps only onInitFinish's Msg and ignores the other
	 * events, then idles the main looper until that Msg arrives.
	 */
	private Msg init(String appkey) {
		final Msg[] init = new Msg[1];
		PayCore.init(main, appkey, new PayCore.PayCallback() {
			public void onInitFinish(Msg m) { init[0] = m; }
			public void onComplete(Order o) { }
			public void onPayFinish(Order o) { }
			public void onCancel() { }
			public void onFailed(Msg m) { }
		});
		Await.until(() -> init[0] != null);
		return init[0];
	}

	/** 代理支付: the channel grid, a channel's form (a required field left empty shows its error), then the pay page. */
	@Test
	public void proxyPayPostsTheOrderAndTheFormToThePayPage() throws Exception {
		// 显示全部渠道 comes first; before it the config shows only googleplay, as
		// channelsAreFilteredByConfigCurrencyAndPrice checks.
		tap("显示全部渠道");
		tap("代理支付");
		PayCoreMobileActivity a = Await.started(PayCoreMobileActivity.class);
		GridView grid = a.findViewById(R.id.mobilev2_337_pay_channels_id);
		assertTrue(channels(grid).toString(), channels(grid).containsAll(Arrays.asList("card", "gamecard", "krbank")));
		click(grid, "gamecard");
		// Clicking gamecard opens that channel's form as a PopuView activity.
		PopuView popup = Await.started(PopuView.class);
		Button ok = null;
		// Keeps the last button labelled Confirm; if there is none, ok stays null and the click
		// below throws.
		for (Button b : find(popup.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
			if ("Confirm".contentEquals(b.getText())) {
				ok = b;
			}
		}
		// Both fields are still empty, so the form must refuse: the alert shows its message and
		// nothing is posted.
		ok.performClick();
		assertEquals("Please fill in every field.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, PostingWebView.url);
		List<EditText> fields = find(popup.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
		// Fields are filled in layout order, the first taking the card number and the second the
		// password, as the posted card_no and card_pwd confirm.
		fields.get(0).setText("1234");
		fields.get(1).setText("secret");
		ok.performClick();
		assertEquals("https://pay.gamepay.example/payment/mobiledo", PostingWebView.url);
		for (String field : new String[] { "channel=gamecard", "payment_method=prepaid", "card_no=1234", "card_pwd=secret",
				"card_value=10", "card_type=prepaid", "vamount=60", "amount=50", "currency=KRW", "product_id=p4",
				"uid=" + UserCore.getLoginUser().getUid() }) {
			// Wrapping the body in & on both sides makes each check match a whole pair, so
			// card_no=1234 cannot match card_no=12345 or xcard_no=1234.
			assertTrue(PostingWebView.data, ("&" + PostingWebView.data + "&").contains("&" + field + "&"));
		}
	}

	/** The currency picker converts the order's price through the server and shows it; back cancels. */
	@Test
	public void aPickedCurrencyConvertsTheOrder() throws Exception {
		tap("显示全部渠道");
		tap("代理支付");
		PayCoreMobileActivity a = Await.started(PayCoreMobileActivity.class);
		Pulldown picker = a.findViewById(R.id.mobilev2_337_currency_select);
		// The touches below test the picker's open and close handling, which needs a picker that
		// already takes clicks.
		Await.until(picker::isClickable);
		// a second touch closes the list, and one after the list was closed by a touch outside opens it
		picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog shown = ShadowDialog.getLatestDialog();
		picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(shown.isShowing());
		// A third touch reopens the list, cancel() closes it as a touch outside would, and after
		// pending requests are answered a fourth touch must open it again rather than act as a
		// close.
		picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shown.cancel();
		Await.answered();
		picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(shown.isShowing());
		// mainview is private, so the currency list is reached by reflection to click an entry as
		// a user would.
		Field f = Pulldown.class.getDeclaredField("mainview");
		f.setAccessible(true);
		ListView list = (ListView) f.get(picker);
		list.performItemClick(null, 1, 1); // TWD
		// Picking TWD must replace the shown amount with the converted price the server answered
		// and switch the currency label to TWD.
		assertEquals("1.25", ((TextView) a.findViewById(R.id.mobilev2_337_pay_mount)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.mobilev2_337_currency_select_text)).getText().toString().startsWith("TWD"));
		a.onBackPressed(); // back cancels
		// Back on the pay screen cancels the order, which shows as this toast.
		assertEquals("cancel order", ShadowToast.getTextOfLatestToast());
	}

	/** The config decides which channels show: only Google Play at first, then all but the hidden ones, for their currency and price. */
	@Test
	public void channelsAreFilteredByConfigCurrencyAndPrice() throws Exception {
		// Before 显示全部渠道 is tapped, only googleplay is shown.
		assertEquals(Arrays.asList("googleplay"), channels(PayCenter.getShowChannels(demoOrder())));
		tap("显示全部渠道");
		List<String> krw = channels(PayCenter.getShowChannels(demoOrder()));
		assertTrue(krw.toString(), krw.containsAll(Arrays.asList("card", "gamecard", "krbank")));
		// For 50 KRW, card, gamecard and krbank are listed while mol and mobilepay are hidden.
		assertFalse(krw.contains("mol"));
		assertFalse(krw.contains("mobilepay"));
		Order usd = demoOrder();
		usd.setCurrency("USD");
		usd.setGross("4.99");
		// The same order in USD at 4.99 lists mobilepay and drops krbank, so the filter follows
		// the order's currency.
		List<String> listed = channels(PayCenter.getShowChannels(usd));
		assertTrue(listed.contains("mobilepay"));
		assertFalse(listed.contains("krbank"));
		// mobilepay is listed at 4.99 USD but not at 5, so its price bound lies between those two
		// values.
		usd.setGross("5");
		assertFalse(channels(PayCenter.getShowChannels(usd)).contains("mobilepay"));
	}

	/**
	 * The same as the grid overload, for the list that getShowChannels returns.
	 */
	private static List<String> channels(List<Channels> l) {
		List<String> r = new ArrayList<String>();
		for (Channels c : l) {
			r.add(c.getChannel());
		}
		return r;
	}

	/** 套餐支付: the packages of the page's currency, a package, then the pay page (on a device whose locale names no country). */
	@Test
	public void packagePayPostsThePickedPackage() throws Exception {
		tap("显示全部渠道");
		tap("套餐支付");
		Locale locale = Locale.getDefault();
		// The bare en locale has no country and is in force only while the packages activity is
		// created; finally restores the previous default so later tests keep it.
		Locale.setDefault(new Locale("en"));
		PayShowPackagesActivity a;
		try {
			a = Await.started(PayShowPackagesActivity.class);
		} finally {
			Locale.setDefault(locale);
		}
		GridView grid = a.findViewById(R.id.mobilev2_337_pay_channels_id);
		assertFalse(channels(grid).contains("krbank"));
		click(grid, "card");
		PopuView popup = Await.started(PopuView.class);
		GridView packages = find(popup.getWindow().getDecorView(), GridView.class, new ArrayList<GridView>()).get(0);
		// Picking the first package posts without a Confirm step; the wait covers a post made only
		// after a request is answered.
		packages.performItemClick(null, 0, 0);
		Await.until(() -> PostingWebView.url != null);
		// This page posts to a different host than the proxy pay page.
		assertEquals("https://pay.example/payment/mobiledo", PostingWebView.url);
		for (String field : new String[] { "channel=card", "payment_method=card", "amount=0.99", "currency=USD",
				"product_id=gold_099", "custom_data=order" }) {
			// Only a leading & is added, so each field must start a pair but may be a prefix of a
			// longer value.
			assertTrue(PostingWebView.data, ("&" + PostingWebView.data).contains("&" + field));
		}
	}

	/** 手机渠道: only the mobile channels; a channel's method without inputs goes straight to the pay page, its price times the unit the amount. */
	@Test
	public void mobileShowOffersOnlyMobileChannels() throws Exception {
		tap("显示全部渠道");
		tap("手机渠道");
		PayShowPackagesActivity a = Await.started(PayShowPackagesActivity.class);
		GridView grid = a.findViewById(R.id.mobilev2_337_pay_channels_id);
		assertTrue(channels(grid).contains("mobilepay"));
		// Every item on this page must be a mobile channel, not just mobilepay.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertTrue(((Channels) grid.getAdapter().getItem(i)).isMobile());
		}
		click(grid, "mobilepay");
		PopuView popup = Await.started(PopuView.class);
		// The method at index 1 has no inputs, so clicking it posts at once with
		// payment_method=sms.
		find(popup.getWindow().getDecorView(), GridView.class, new ArrayList<GridView>()).get(0).performItemClick(null, 1, 1);
		Await.until(() -> PostingWebView.url != null);
		assertTrue(PostingWebView.data, PostingWebView.data.contains("payment_method=sms"));
		// vamount is matched as a whole pair, so 4990 or 1499 would fail.
		assertTrue(PostingWebView.data, ("&" + PostingWebView.data + "&").contains("&vamount=499&"));
	}

	/** The pay page's callback checks the orders: a paid one is confirmed and completed once, on the main thread (its toast). */
	@Test
	public void aPaidOrderCompletesOnceOnTheMainThread() throws Exception {
		tap("显示全部渠道");
		tap("代理支付");
		PayCoreMobileActivity a = Await.started(PayCoreMobileActivity.class);
		click((GridView) a.findViewById(R.id.mobilev2_337_pay_channels_id), "card");
		// what the WebView would do: post to the pay page, which records the order
		HttpURLConnection c = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(PostingWebView.data.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(page);
		}
		// The pay page's answer names the order as Order O followed by digits; group 1 of the
		// first match is its id.
		Matcher m = Pattern.compile("Order (O\\d+)").matcher(page.toString("UTF-8"));
		assertTrue(page.toString("UTF-8"), m.find());
		String id = m.group(1);
		Orders.pay(id, "T-" + id); // only a test pays
		// The first WebView under the pay activity carries the JavaScript bridge registered under
		// the name android.
		WebView web = find(a.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		// call is looked up on the bridge's own class and made accessible, then invoked with
		// "callback" as the page's script would.
		Method call = bridge.getClass().getDeclaredMethod("call", String.class);
		call.setAccessible(true);
		call.invoke(bridge, "callback");
		// Both the onComplete toast for this id and the server's confirmed flag must appear before
		// the test goes on.
		Await.until(() -> ShadowToast.showedToast("onComplete order:" + id) && Orders.get(id).confirmed);
		// handed out once: checking again completes nothing more
		int toasts = ShadowToast.shownToastCount();
		// A second check after the order was handed out must add no toast, so the order completes
		// only once.
		PayCenter.check();
		Await.answered();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Coin pay with too small a balance (a new user has no coins) fails with its message. */
	@Test
	public void coinPayWithoutTheBalanceFails() throws Exception {
		Order o = new Order();
		o.setAmount("1");
		o.setGross("10");
		o.setCurrency("337");
		o.setChannel("elex337");
		o.setPaymentMethod("elex337");
		o.setProductId("item1");
		o.setCustomData("product|item1|s1|CN");
		// The order is built by hand for the elex337 channel in currency 337, and the pay gets the
		// Application rather than an activity; the test waits for the failure text as a toast.
		PayCore.beginIdealMoneyPay(app, o, "role1");
		Await.until(() -> ShadowToast.showedToast("onFailed : 余额不足"));
	}
}
