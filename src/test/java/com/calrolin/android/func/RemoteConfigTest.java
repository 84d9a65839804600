/*
 * Checks that a remote config request answered with 500 reaches the callback's onFailed and sends
 * one Sentry event carrying the error text, the request URL and its parameters. The callback
 * results are kept in one-element arrays so the lambda given to Await.until can read what the
 * anonymous callback wrote.
 */
package com.calrolin.android.func;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.calrolin.android.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConfigService;
import standin.SentryService;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	private final RemoteConfig[] got = new RemoteConfig[1];
	private final boolean[] failed = new boolean[1];

	/**
	 * RemoteConfig keeps its result in the static field rc; setting it to null by reflection
	 * forces a new request instead of handing back a config an earlier test fetched.
	 */
	private void fetch() throws Exception {
		java.lang.reflect.Field cache = RemoteConfig.class.getDeclaredField("rc");
		cache.setAccessible(true);
		cache.set(null, null);
		RemoteConfig.getRemoteConfig(RuntimeEnvironment.getApplication(), new RemoteConfig.Callback() {
			@Override
			public void onSuccess(RemoteConfig rc) {
				got[0] = rc;
			}

			@Override
			public void onFailed() {
				failed[0] = true;
			}
		});
		// Returns once either callback has run; Await.until fails the test after thirty seconds of
		// idling the main looper.
		Await.until(() -> got[0] != null || failed[0]);
	}

	@Test
	public void aFailedRequestFailsAndIsReportedToSentry() throws Exception {
		Await.server();
		JSONObject saved = ConfigService.configs;
		ConfigService.configs = null; // the config service breaks: its route answers 500
		int before = SentryService.events.size();
		try {
			fetch();
		} finally {
			// Restored in finally, so a fetch that throws still leaves the config route answering
			// for later tests.
			ConfigService.configs = saved;
		}
		assertEquals(true, failed[0]);
		// The report can arrive after onFailed, so the test waits for the count to grow, then
		// checks it grew by exactly one.
		Await.until(() -> SentryService.events.size() > before);
		assertEquals(before + 1, SentryService.events.size());
		JSONObject event = SentryService.events.get(before);
		assertEquals("Internal Server Error", event.getJSONObject("exception").getJSONArray("values").getJSONObject(0).getString("value"));
		JSONObject extra = event.getJSONObject("extra");
		assertEquals("https://config.gamesdk.example/mobile/config", extra.getString("url"));
		assertEquals("source=" + RuntimeEnvironment.getApplication().getPackageName(), extra.getString("params"));
	}
}
