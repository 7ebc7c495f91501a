/*
 * Holds shared purchase state: a static secure random generator, a static set of nonces, and a
 * plain holder for one purchase response.
 */
package app.billing.purchase;

import com.ixrovel.android.billing.market.Consts;

import java.security.SecureRandom;
import java.util.HashSet;

public class PurchaseSecurity {

    public static final SecureRandom random = new SecureRandom();

    /**
     * Static, so one set is shared by every caller in the process; a HashSet keeps each nonce
     * value only once.
     */
    public static HashSet<Long> usedNonces = new HashSet<Long>();

    /**
     * Purchase response data.
     */
    public static class PurchaseData {
        public Consts.PurchaseState purchaseState;
        public String notificationId;
        public String productId;
        public String orderId;
        public long purchaseTime;
        public String developerPayload;

        /**
         * Stores every argument exactly as given, with no null or range checks.
         */
        public PurchaseData(final Consts.PurchaseState purchaseState, String notificationId, String productId,
                            String orderId, long purchaseTime, String developerPayload) {
            this.purchaseState = purchaseState;
            this.notificationId = notificationId;
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
            this.developerPayload = developerPayload;
        }
    }
}
