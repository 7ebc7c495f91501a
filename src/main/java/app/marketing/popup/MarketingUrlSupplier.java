package app.marketing.popup;

import app.license.marketing.MarketingOperation;

import com.ixrovel.util.network.NetworkUtils;

import i.b.a.b.e_2;
import i.b.a.d.g_2;

/**
 * Runs the reachability check for an operation's content URL when get() is called; StatusConsumer
 * receives the status it produces.
 */
public final class MarketingUrlSupplier implements g_2 {
  public final MarketingOperation operation;

  public MarketingUrlSupplier(MarketingOperation operation) {
    this.operation = operation;
  }

  @Override
  public Object get() {
    // The URL is read at call time, so the operation's current contentUrl is the one checked.
    return e_2.c(NetworkUtils.instance.checkUrlStatus(operation.contentUrl));
  }
}
