/*
 * Base for license managers that act as both license callback and license storage, relaying each
 * license result to a delegate callback. Each of update, reset and updateWithExpiration first
 * clears the checking flag and then forwards the same arguments unchanged. The delegate must be
 * assigned before any callback arrives, because it is dereferenced without a check. NULL_CALLBACK
 * is one shared LoginCallbacks instance whose class declares no members of its own.
 */
package app.license2;

import app.license.LicenseCallback;
import app.license.LicenseStorage;
import login.model.LoginCallbacks;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.license.LicenseState;

import java.util.Date;

public abstract class LicenseManagerBase implements LicenseCallback, LicenseStorage {

  public static final LoginCallbacks NULL_CALLBACK = new NullCallback();
  public final BookariApplication application;
  public boolean checking;
  public LicenseCallback delegate;
  public String licenseKey;
  public String licenseMessage;
  /** The HTTP user agent of the licence requests, built once (LicenseManager.getUserAgent). */
  public String userAgent;

  public LicenseManagerBase(BookariApplication application) {
    this.application = application;
  }

  @Override
  public void update(LicenseState newState, String message, boolean bypassLVL) {
    checking = false;
    delegate.update(newState, message, bypassLVL);
  }

  @Override
  public void reset() {
    checking = false;
    delegate.reset();
  }

  @Override
  public void updateWithExpiration(LicenseState newState, String message, Date expirationDate, boolean bypassLVL) {
    checking = false;
    delegate.updateWithExpiration(newState, message, expirationDate, bypassLVL);
  }

  public static class NullCallback implements LoginCallbacks {
  }

}
