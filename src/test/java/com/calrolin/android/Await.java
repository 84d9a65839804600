package com.calrolin.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandIn;
import com.calrolin.android.utils.Hutil;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and runs the main looper until the network's answers arrive. */
public final class Await {

	private Await() {
	}

	/**
	 * Starts the server, and lets the requests an earlier test left running end, so that none answers into this one.
	 * The app's HTTP client then sends one request at a time, as the start does: loopj 1.4.7 hands every request one
	 * HttpContext, in which httpclient 4.0.3 keeps the request's connection, so a request can read another's, already
	 * released, connection there and fail ("Adapter is detached.").
	 */
	public static void server() {
		StandInServer.start();
		answered();
		if (((ThreadPoolExecutor) client().getThreadPool()).getMaximumPoolSize() > 1) {
			client().setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
		}
	}

	/** Runs the main looper until every request the app's HTTP client was given is answered and its answer handled. */
	public static void answered() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
		until(() -> pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The app's HTTP client, which every request of the SDK goes through. */
	public static AsyncHttpClient client() {
		return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Hutil.class, "defaulthutil"), "client");
	}

	/** The device's Play Store: the billing stand-in answers the billing service's bind. */
	public static void playStore() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), new InAppBillingStandIn(app));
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

	/** The view under root that shows this text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Idles the main looper until the condition holds, failing after thirty seconds. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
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
