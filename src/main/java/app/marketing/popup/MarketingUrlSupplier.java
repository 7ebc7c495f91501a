/*
 * A deferred source for the marketing popup: each subscription probes the operation's content URL
 * and emits the one resulting network status. Because Observable.defer calls get at subscription,
 * the probe runs on the scheduler chosen by subscribeOn.
 */
package app.marketing.popup;

import app.license.marketing.MarketingOperation;

import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

public final class MarketingUrlSupplier implements Supplier<ObservableSource<NetworkUtils.NetworkStatus>> {
  public final MarketingOperation operation;

  public MarketingUrlSupplier(MarketingOperation operation) {
    this.operation = operation;
  }

  @Override
  public ObservableSource<NetworkUtils.NetworkStatus> get() {
    return Observable.just(NetworkUtils.instance.checkUrlStatus(operation.contentUrl));
  }
}
