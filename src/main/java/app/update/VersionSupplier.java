package app.update;

import app.eula.AppUtils;
import app.license.url.LicenseUrlBuilder;

import i.b.a.b.e_2;
import i.b.a.d.g_2;

/**
 * Compares the server's latest version with the installed one.
 */
public final class VersionSupplier implements g_2 {

  public final UpdateChecker checker;


  public VersionSupplier(UpdateChecker checker) {
    this.checker = checker;
  }

  @Override
  public Object get() {
    LicenseUrlBuilder builder = new LicenseUrlBuilder(checker.application);
    String url = builder.buildUrl(i.a.a.a.b(LicenseUrlBuilder.baseUrl).f("/api/latestVersion"));
    String content = AppUtils.Helpers.downloadText(url);
    int lastVersion;
    try {
      // A missing or non-numeric reply throws here. It becomes -1, which never exceeds a real
      // version, so it counts as no update.
      lastVersion = Integer.parseInt(content);
    } catch (NumberFormatException e) {
      lastVersion = -1;
    }
    // For example, a reply of 42 against an installed 41 gives true.
    return e_2.c(lastVersion > checker.application.appInfo.getVersion());
  }
}
