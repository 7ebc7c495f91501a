/*
 * License manager with no behaviour of its own beyond the base class; its constructor passes only
 * the application on.
 */
package app.license2;

import com.ixrovel.android.library.BookariApplication;

public class DefaultLicenseManager extends LicenseManagerBase {

  public DefaultLicenseManager(BookariApplication application, boolean importDb) {
    super(application);
  }
}
