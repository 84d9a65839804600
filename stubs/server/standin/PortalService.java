package standin;

/**
 * Stand-in for the portal (web.portal.example's redirect, portal.example's float window pages, config.gamesdk.example's float window config, api.example's XA ping) and the pages it serves.
 */
public final class PortalService {

	private PortalService() {
	}

	static void register() {
	}
}
