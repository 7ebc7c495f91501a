/*
 * Asks the license server for the latest app version code and compares it with the installed
 * versionCode, emitting true only when the server's number is strictly greater. It runs inside
 * Observable.defer, so the download happens at subscription, off the main thread. For example, a
 * reply of "57" with 56 installed gives true, while "56" gives false.
 */
package app.update;

import app.eula.AppUtils;
import app.license.url.LicenseUrlBuilder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

public final class VersionSupplier implements Supplier<ObservableSource<Boolean>> {

  public final UpdateChecker checker;


  public VersionSupplier(UpdateChecker checker) {
    this.checker = checker;
  }

  @Override
  public ObservableSource<Boolean> get() {
    LicenseUrlBuilder builder = new LicenseUrlBuilder(checker.application);
    // The latestVersion path goes onto the license base URL, and LicenseUrlBuilder.buildUrl then
    // builds the final request URL from it.
    String url = builder.buildUrl(io.mikael.urlbuilder.UrlBuilder.fromString(LicenseUrlBuilder.baseUrl).withPath("/api/latestVersion"));
    String content = AppUtils.Helpers.downloadText(url);
    int lastVersion;
    try {
      lastVersion = Integer.parseInt(content);
    } catch (NumberFormatException e) {
      // Text that is not a plain integer, such as "abc", text with a trailing newline or null,
      // becomes -1, which is not greater than any non-negative installed code.
      lastVersion = -1;
    }
    int installedVersion;
    try {
      installedVersion = checker.application.getPackageManager().getPackageInfo(checker.application.getPackageName(), 0).versionCode;
    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
      // If the package can't be found, the installed version counts as the largest int, so no
      // server number can be greater and no update is offered.
      installedVersion = Integer.MAX_VALUE;
    }
    return Observable.just(lastVersion > installedVersion);
  }
}
