/*
 * Tests the floating button and its button row, both added as windows through the window manager.
 * Before each test the demo's 浮动按钮演示 screen is opened; its 展示 and 销毁 buttons show and destroy the
 * float window, and window() finds the added views by type. The row's buttons come from
 * PortalService.floatWindows under the app's package name. After each test the float window is
 * destroyed and its static isShow flag is reset by reflection, so the next test can show it again.
 */
package com.calrolin.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.calrolin.android.Await;
import com.calrolin.android.MainActivity;
import com.calrolin.android.Settings;
import com.calrolin.android.widget.floatwin.BaseMoveView;
import com.calrolin.android.widget.floatwin.RectBackView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import standin.PortalService;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	private MainActivity main;

	@Before
	public void start() throws Exception {
		Await.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.getWindow().getDecorView(), "浮动按钮演示");
	}

	@After
	public void end() throws Exception {
		FloatWindow.destroy(main);
		Field shown = FloatWindow.class.getDeclaredField("isShow");
		shown.setAccessible(true);
		shown.set(null, false);
	}

	@Test
	public void showsTheConfiguredButtonsAndDestroysThem() throws Exception {
		tap(main.getWindow().getDecorView(), "展示");
		Await.until(() -> window(BaseMoveView.class) != null);
		RectBackView row = (RectBackView) window(RectBackView.class);
		// One row child per configured entry.
		JSONArray config = PortalService.floatWindows.getJSONArray(main.getPackageName());
		assertEquals(config.length(), row.getChildCount());
		// The row starts hidden; only a tap on the floating button shows it.
		assertEquals(View.GONE, row.getChildAt(0).getVisibility());

		// a drag to the left moves the button, and its release is no tap
		View button = window(BaseMoveView.class);
		// The pointer moves from (30,30) to (20,30), 10 px left; the hidden row afterwards shows
		// the release did not count as a tap.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 30, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 30, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row.getChildAt(0).getVisibility());

		window(BaseMoveView.class).performClick();
		assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
		assertNotNull(Await.withText(row, "Forum"));
		assertNotNull(Await.withText(row, "Fans"));

		// After destroy no window of either type is left.
		tap(main.getWindow().getDecorView(), "销毁");
		assertNull(window(BaseMoveView.class));
		assertNull(window(RectBackView.class));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theButtonRowKeepsItsPlaceWhenShownAgain() throws Exception {
		tap(main.getWindow().getDecorView(), "展示");
		Await.until(() -> window(BaseMoveView.class) != null);
		// The row's x is taken from its window layout params and must match once the window is
		// shown again.
		int x = ((WindowManager.LayoutParams) window(RectBackView.class).getLayoutParams()).x;
		tap(main.getWindow().getDecorView(), "销毁");
		tap(main.getWindow().getDecorView(), "展示");
		Await.until(() -> window(BaseMoveView.class) != null);
		assertEquals(x, ((WindowManager.LayoutParams) window(RectBackView.class).getLayoutParams()).x);
	}

	@Test
	public void forumOpensItsPageAndFansTheFanPage() throws Exception {
		tap(main.getWindow().getDecorView(), "展示");
		Await.until(() -> window(BaseMoveView.class) != null);
		window(BaseMoveView.class).performClick();
		ViewGroup row = (ViewGroup) window(RectBackView.class);

		// Forum opens the Web activity with a floatWindowGo URL built from the package name and
		// the language.
		tap(row, "Forum");
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Web.class.getName(), web.getComponent().getClassName());
		assertEquals("http://portal.example/mobile/floatWindowGo?type=forum&source=" + main.getPackageName()
				+ "&lang=" + Settings.getLanguage(), web.getStringExtra("url"));

		tap(row, "Fans");
		Intent fans = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fans.getAction());
		JSONArray config = PortalService.floatWindows.getJSONArray(main.getPackageName());
		assertEquals("fb://profile/" + config.getJSONObject(config.length() - 1).getString("id"), fans.getDataString());
	}

	@Test
	public void anEmptyConfigShowsNothing() throws Exception {
		JSONObject saved = PortalService.floatWindows;
		PortalService.floatWindows = new JSONObject().put(main.getPackageName(), new JSONArray());
		try {
			// With nothing to show there is no window to wait for, so a rise in the client pool's
			// completed task count marks the end of the config request.
			ThreadPoolExecutor pool = (ThreadPoolExecutor) Await.client().getThreadPool();
			long done = pool.getCompletedTaskCount();
			tap(main.getWindow().getDecorView(), "展示");
			Await.until(() -> pool.getCompletedTaskCount() > done);
		} finally {
			PortalService.floatWindows = saved;
		}
		assertNull(window(BaseMoveView.class));
		assertNull(window(RectBackView.class));
	}

	/** The float window's window of that type, or null. */
	private static View window(Class<?> type) {
		// Idles the main looper first, so pending adds and removes of windows are done before the
		// search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (type.isInstance(v)) {
				return v;
			}
		}
		return null;
	}

	private static void tap(View root, String text) {
		View v = Await.withText(root, text);
		assertNotNull("no view " + text, v);
		View clickable = v;
		// Climbs from the view with the text to the first ancestor that has a click listener,
		// since the text may sit inside the clickable layout.
		while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
			clickable = (View) clickable.getParent();
		}
		assertTrue(clickable.performClick());
		// Idling after the click lets posted window changes finish before the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
