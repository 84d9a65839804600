/*
 * Builds MainActivity under Robolectric and checks two things. The first test checks that the menu
 * shows its buttons in layout order and that the lifecycle, driven by the controller and a back
 * press, reaches Chartboost in a fixed order. The second test checks that a changed manifest entry
 * for Web makes the start throw an exception naming Web. Chartboost.calls is a static list, so the
 * test that reads it clears it first.
 */
package com.calrolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrolin.android.widget.Web;
import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Adds the text of every Button under v, parent before children and children in index order,
	 * so the list follows the layout's order.
	 */
	private static void buttons(View v, List<String> found) {
		if (v instanceof Button) {
			found.add(((Button) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			buttons(((ViewGroup) v).getChildAt(i), found);
		}
	}

	@Test
	public void theStartShowsTheMenuAndTheLifecycleReachesTheSdks() {
		// The list is static and can hold calls from an earlier test in the same run, which would
		// break the exact sequence checked below.
		Chartboost.calls.clear();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		List<String> found = new ArrayList<String>();
		buttons(c.get().findViewById(android.R.id.content), found);
		assertEquals(Arrays.asList("登录", "登出", "个人信息页", "客服", "浮动按钮演示"), found);

		// setup() already drove create, start and resume, so the back press lands after
		// showInterstitial and before the onStop that stop() triggers.
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertEquals(Arrays.asList("onCreate:demo-chartboost-app", "onStart", "startSession", "showInterstitial",
				"onBackPressed", "onStop", "onDestroy"), Chartboost.calls);
	}

	@Test
	public void anEntryThatBreaksAnActivitysCheckStopsTheStart() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), Web.class), 0);
		// Adds CONFIG_SCREEN_SIZE to Web's declared configChanges and writes the changed info back
		// through the shadow package manager, so the start sees an entry that differs from the one
		// declared.
		info.configChanges |= ActivityInfo.CONFIG_SCREEN_SIZE;
		shadowOf(pm).addOrUpdateActivity(info);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			fail("the start went on");
		} catch (RuntimeException e) {
			// Requiring Web's class name in the message ties the failure to the altered entry
			// rather than to any other exception thrown during setup.
			assertTrue(e.getMessage(), e.getMessage().contains(Web.class.getName()));
		}
	}
}
