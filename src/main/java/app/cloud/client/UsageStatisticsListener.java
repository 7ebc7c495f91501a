/*
 * Callback that CloudService.notifyUsageChanged invokes on every registered listener with the
 * current subscription.
 */
package app.cloud.client;

import com.ixrovel.cloud.model.EndUserSubscription;

public interface UsageStatisticsListener {
    void onUsageStatisticsChanged(EndUserSubscription endUserSubscription);
}
