/*
 * Checks the tracking hooks that MainActivity, Tracker, SdkCore and PluginBase drive, by reading
 * lists the tracker classes fill. Install, update, registration and purchase events land in
 * MobileAppTracker.tracked and FiksuTrackingManager.events. Forwarded records referrers,
 * PortalService.pings records login pings, the analytics Tracker.hits records screen views, and
 * ShadowLog records plugin loading. Before each test, reset empties those lists and sets static
 * fields of SdkCore, GA2, PluginBase and UserCore by reflection, so one test's static state does
 * not reach the next.
 */
package com.calrolin.android.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calrolin.android.Await;
import com.calrolin.android.MainActivity;
import com.calrolin.android.Tracker;
import com.calrolin.android.func.FuncCore;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.User;
import com.calrolin.android.plugin.PluginBase;
import com.calrolin.android.plugin.pay.PayInitPlugin;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.user.UserPage;
import com.calrolin.android.utils.GA2;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.mobileapptracker.MobileAppTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PortalService;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

	/** A receiver the Tracker's meta-data may name: it keeps the referrers handed on to it. */
	public static class Forwarded extends BroadcastReceiver {
		/**
		 * Static because the platform makes a new receiver instance for each broadcast; tests
		 * clear it themselves.
		 */
		static final List<String> got = new ArrayList<String>();

		@Override
		public void onReceive(Context context, Intent intent) {
			got.add(intent.getStringExtra("referrer"));
		}
	}

	/** An activity whose plugin list names a class that does not exist before the real plugin. */
	public static class BadPlugins extends Activity {
		@Override
		public Resources getResources() {
			Resources r = super.getResources();
			// Wraps the real resources and changes only getStringArray, so any array
			// FuncCore.initPlugins asks for lists the missing class before PayInitPlugin.
			return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					return new String[] { "com.calrolin.android.plugin.NoSuchPlugin", PayInitPlugin.class.getName() };
				}
			};
		}
	}

	/**
	 * update goes back to false because theFirstStartReportsAnInstallAndTheNextAnUpdate expects
	 * its first start to report install.
	 */
	@Before
	public void reset() throws Exception {
		Await.server();
		MobileAppTracker.tracked.clear();
		FiksuTrackingManager.events.clear();
		set(SdkCore.class, "update", false);
		set(GA2.class, "tracker", null);
		((Map<?, ?>) get(PluginBase.class, "plugins")).clear();
		set(UserCore.class, "user", null);
		ShadowLog.clear();
	}

	@Test
	public void theFirstStartReportsAnInstallAndTheNextAnUpdate() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("install", MobileAppTracker.tracked.get(0));
		assertTrue(FiksuTrackingManager.events.contains("initialize"));
		// A second start in the same test must report update as its latest event.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("update", MobileAppTracker.tracked.get(MobileAppTracker.tracked.size() - 1));
	}

	@Test
	public void aRegisterIsReportedAndSoIsAPurchase() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		User u = register(main);
		assertTrue(MobileAppTracker.tracked.contains("registration"));
		assertTrue(FiksuTrackingManager.events.contains("registration " + u.getUid()));

		// Both trackers must record the amount and currency passed here, 4.99 USD, and Fiksu also
		// records the uid.
		SdkCore.Purchases(main, u.getUid(), 4.99, "USD");
		assertTrue(MobileAppTracker.tracked.contains("purchase 4.99 USD"));
		assertTrue(FiksuTrackingManager.events.contains("purchase " + u.getUid() + " 4.99 USD"));
	}

	@Test
	public void theReferrerIsForwardedAndOnlyTheFirstKept() {
		Context app = RuntimeEnvironment.getApplication();
		// The meta-data is declared before any broadcast, so Tracker can find Forwarded when it
		// hands a referrer on.
		forwardTo(Forwarded.class);
		Forwarded.got.clear();
		referrer("utm_source%3Dstore%26utm_medium%3Dcpc");
		referrer("utm_source%3Dother");
		// Both referrers reach Forwarded, but only the first is stored, URL-decoded: %3D and %26
		// become = and &, giving utm_source=store&utm_medium=cpc.
		assertEquals(2, Forwarded.got.size());
		assertEquals("utm_source=store&utm_medium=cpc", Tracker.getReferrer(app));
	}

	@Test
	public void aBroadcastWithoutActionOrWithABadEscapeStoresNothing() {
		Context app = RuntimeEnvironment.getApplication();
		// An intent with no action goes straight to onReceive and must store nothing.
		new Tracker().onReceive(app, new Intent());
		// The trailing %2 is a cut-off escape, so decoding fails and again nothing is stored.
		referrer("utm_source%3Dstore%2");
		assertNull(Tracker.getReferrer(app));
	}

	@Test
	public void afterALoginXaPingsSourceUidAndReferrer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The referrer is stored before the user registers, so the login ping can carry it.
		referrer("utm_source%3Dstore");
		User u = register(main);
		PortalService.pings.clear();
		// pings is emptied just before the tap, so only the login's ping can end the wait.
		tap(main, "登录");
		Await.until(() -> !PortalService.pings.isEmpty());
		Map<String, String> ping = PortalService.pings.get(0);
		assertEquals(main.getPackageName(), ping.get("source"));
		assertEquals(u.getUid(), ping.get("uid"));
		// The stored referrer goes out URL-encoded again in ref.
		assertEquals(URLEncoder.encode("utm_source=store", "utf-8"), ping.get("ref"));
	}

	@Test
	public void gaEventsReachTheTracker() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Noting the count first lets the test read the first hit sent after the tap, whatever
		// earlier tests left in the static list.
		int before = com.google.analytics.tracking.android.Tracker.hits.size();
		tap(main, "登录");
		Await.started(UserPage.class);
		Map<String, String> hit = com.google.analytics.tracking.android.Tracker.hits.get(before);
		assertEquals("appview", hit.get("&t"));
		assertEquals("用户登录页面", hit.get("&cd"));
	}

	@Test
	public void thePluginsLoadAtTheStartAndRun() {
		// No plugin is registered under this key before MainActivity starts; the start loads them,
		// and runPlugin then runs PayInitPlugin.
		assertFalse(PluginBase.needPlugin("plugin_pay_init_next"));
		Robolectric.buildActivity(MainActivity.class).setup();
		PluginBase.runPlugin("plugin_pay_init_next");
		assertTrue(logged("PayInitPlugin run"));
	}

	@Test
	public void aPluginThatIsNoClassIsLoggedAndTheRestLoad() {
		// The missing class is only logged, and PayInitPlugin after it still registers.
		FuncCore.initPlugins(Robolectric.buildActivity(BadPlugins.class).setup().get());
		assertTrue(logged("Plugin:com.calrolin.android.plugin.NoSuchPlugin is not exist"));
		assertTrue(PluginBase.needPlugin("plugin_pay_init_next"));
	}

	private static User register(Context c) {
		// A one-element array lets the callback hand back either the User or the failure Msg. The
		// wait ends on either one, and the assert then rejects a Msg.
		final Object[] result = new Object[1];
		UserCore.setContext(c);
		// nanoTime makes each registration's user name distinct.
		UserCore.register("tracked" + System.nanoTime(), "secret1", "tracked@mail.example", new UserCore.UserSelfRegisterCallback() {
			@Override
			public void onRegisterSuccess(User u) {
				result[0] = u;
			}

			@Override
			public void onRegisterFailed(Msg msg) {
				result[0] = msg;
			}
		});
		Await.until(() -> result[0] != null);
		assertTrue("register failed: " + result[0], result[0] instanceof User);
		return (User) result[0];
	}

	/** Sends the store's install broadcast, as the platform does after an install. */
	private static void referrer(String referrer) {
		Intent i = new Intent("com.android.vending.INSTALL_REFERRER");
		i.putExtra("referrer", referrer);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// sendBroadcast only queues delivery; idling the main looper runs Tracker's onReceive
		// before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Declares a forward.* meta-data on the Tracker receiver, as a game's manifest would. */
	private static void forwardTo(Class<?> receiver) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityInfo info = new ActivityInfo();
		info.packageName = app.getPackageName();
		info.name = Tracker.class.getName();
		info.metaData = new Bundle();
		info.metaData.putString("forward.test.receiver", receiver.getName());
		// A second entry names Tracker itself, yet the test expects exactly one delivery to
		// Forwarded for each referrer.
		info.metaData.putString("forward.self.receiver", Tracker.class.getName());
		// Registering the receiver with the shadow package manager is what makes its meta-data
		// readable when a broadcast arrives.
		shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Searches the logs of every tag; msg may be null, so it is checked first.
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void tap(Activity a, String text) {
		// Finds the view by its text anywhere in the window, fails when there is none, and then
		// idles the main looper so work posted by the click runs.
		View v = Await.withText(a.getWindow().getDecorView(), text);
		assertNotNull("no view " + text, v);
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a static field by reflection, even a private one; the null receiver works only because
	 * the field is static.
	 */
	private static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
