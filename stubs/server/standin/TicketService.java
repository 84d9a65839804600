package standin;

/**
 * Stand-in for the support servers (portal.example's config and user check, tickets.example's ticket API): tickets and notes kept in memory.
 */
public final class TicketService {

	private TicketService() {
	}

	static void register() {
	}
}
