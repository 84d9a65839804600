package standin;

/**
 * Stand-in for the account servers (web.gameportal.example, account.gameportal.example, web.gamesite.example, account.gamesite.example): register, log in, check and key-login users kept in memory.
 */
public final class AccountService {

	private AccountService() {
	}

	static void register() {
	}
}
