package com.calrolin.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and runs the main looper until the network's answers arrive. */
public final class Await {

	private Await() {
	}

	public static void server() {
		StandInServer.start();
	}

	/** Creates, starts and resumes the activity the app started last, as the platform would. */
	public static <T extends Activity> T started(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			fail("expected " + type.getName() + " to be started, was " + i);
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
