package app.sync.account;

/**
 * The cloud account a session works for. INSTANCE is the process-wide one: its accountId is -1
 * while no account is signed in.
 */
public class AccountSession {
    public static final AccountSession INSTANCE = new AccountSession(-1, null);

    public int accountId;
    /**
     * The service the account was read from (StartNetworkThread passes its AccountService).
     */
    public final Object accountService;

    public AccountSession(int accountId, Object accountService) {
        this.accountId = accountId;
        this.accountService = accountService;
    }
}
