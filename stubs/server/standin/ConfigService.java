package standin;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's config service: the game's config per package (stubs/data/config.json),
 * as RemoteConfig reads it.
 */
public final class ConfigService {

	/** The configs by package; a test may change them. */
	public static JSONObject configs;

	private ConfigService() {
	}

	static void register() {
		try {
			configs = new JSONObject(StandInServer.data("config.json"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		StandInServer.route("config.gamesdk.example", "/mobile/config", ConfigService::config);
	}

	static StandInServer.Response config(StandInServer.Request r) throws Exception {
		JSONObject val = configs.optJSONObject(String.valueOf(r.get("source")));
		JSONObject out = new JSONObject();
		if (val == null) {
			out.put("status", 0).put("val", "no config for package " + r.get("source"));
		} else {
			out.put("status", 1).put("val", val);
		}
		return StandInServer.Response.json(out);
	}
}
