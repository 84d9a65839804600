package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the error service (Sentry, sentry.gamesdk.example): takes the envelopes the Sentry client
 * posts to /api/{project}/envelope/ and records each event in them.
 */
public final class SentryService {

	/** Every event received, oldest first. */
	public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

	private SentryService() {
	}

	static void register() {
		StandInServer.route("sentry.gamesdk.example", "/api/*", SentryService::envelope);
	}

	/** An envelope: a header line, then items, each a header line and a payload of its length (or to the line's end). */
	static StandInServer.Response envelope(StandInServer.Request r) throws Exception {
		if (!r.path.matches("/api/[0-9]+/envelope/")) {
			return StandInServer.Response.notFound();
		}
		byte[] b = r.body;
		if ("gzip".equals(r.headers.get("content-encoding"))) {
			b = new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes();
		}
		int end = lineEnd(b, 0);
		JSONObject head = new JSONObject(new String(b, 0, end, StandardCharsets.UTF_8));
		for (int i = end + 1; i < b.length;) {
			end = lineEnd(b, i);
			if (end == i) {
				i++;
				continue;
			}
			JSONObject item = new JSONObject(new String(b, i, end - i, StandardCharsets.UTF_8));
			int start = Math.min(end + 1, b.length);
			int stop = item.has("length") ? start + item.getInt("length") : lineEnd(b, start);
			if ("event".equals(item.optString("type"))) {
				JSONObject event = new JSONObject(new String(b, start, stop - start, StandardCharsets.UTF_8));
				events.add(event);
				// The run's log names each failure the app reported: its url and exception.
				JSONObject extra = event.optJSONObject("extra"), ex = event.optJSONObject("exception");
				JSONArray values = ex == null ? null : ex.optJSONArray("values");
				for (int k = 0; values != null && k < values.length(); k++) {
					System.out.println("[stand-in] sentry event: " + (extra == null ? "" : extra.optString("url") + " ")
							+ values.getJSONObject(k).optString("type") + ": " + values.getJSONObject(k).optString("value"));
				}
			}
			i = stop + 1;
		}
		return StandInServer.Response.json(new JSONObject().put("id", head.optString("event_id")));
	}

	private static int lineEnd(byte[] b, int from) {
		int i = from;
		while (i < b.length && b[i] != '\n') {
			i++;
		}
		return i;
	}
}
