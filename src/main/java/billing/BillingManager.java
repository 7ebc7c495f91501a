package billing;

/**
 * Holder of the in-app billing state, one per process. Resuming an activity of a ready account
 * looks it up; purchases themselves go through the store screens.
 */
public final class BillingManager {
    public static final BillingManager instance = new BillingManager();

    private BillingManager() {
    }
}
