/*
 * Builds licensing-service URLs. buildUrl appends a fixed set of app and device parameters to any
 * UrlBuilder. It also adds the user's email, display name and member id when the cloud
 * subscription is valid and has a user. buildTrackDeviceUrl, and LicenseManager.getOpdsFeedUrl,
 * supply their own path and parameters, then pass them through buildUrl.
 */
package app.license.url;

import android.os.Build;

import app.license.LicenseManager;
import app.reader.request.AppEnvironment;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.bookari.BookariServiceUrl;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.share.GroupMember;

import io.mikael.urlbuilder.UrlBuilder;

import java.util.Locale;

public class LicenseUrlBuilder {

    public static final String baseUrl = BookariServiceUrl.LICENSING.url;

    public final BookariApplication application;

    public LicenseUrlBuilder(BookariApplication application) {
        this.application = application;
    }

    public final String buildUrl(UrlBuilder builderParamSet) {
        AppEnvironment appInfo = application.appInfo;
        // Each addParameter returns a new builder, which is why the result is reassigned and not
        // the argument.
        UrlBuilder finalUrl = builderParamSet
                .addParameter("p", "5")
                .addParameter("version", "5")
                .addParameter("sku", "MNO-ASSIMIL-ZH_CN-FR-ANDROID")
                .addParameter("versionCode", Integer.toString(69))
                .addParameter("versionName", "1.3")
                .addParameter("deviceUuid", Long.toString(appInfo.getDeviceSeed()))
                .addParameter("locale", Locale.getDefault().getLanguage());

        final EndUserSubscription endUserSubscription = application.libraryManager.cloudService.getSubscription();
        // User fields are added only for a valid subscription with a non-null user; otherwise the
        // URL carries only the fixed parameters.
        if (endUserSubscription.isValid()) {
            final GroupMember groupMember = endUserSubscription.getUser();
            if (groupMember != null) {
                finalUrl = finalUrl.addParameter("email", groupMember.getEmail())
                        .addParameter("username", groupMember.getDisplayName())
                        .addParameter("groupMemberId", Integer.toString(groupMember.getUuid()));
            }
        }

        return finalUrl.toString();
    }

    public String buildTrackDeviceUrl() {
        AppEnvironment appInfo = application.appInfo;
        LicenseManager licenceManager = application.licenseManager;
        // Sends the device model, two hardware identifiers and the first-start date in
        // day/month/year form.
        UrlBuilder parameters = UrlBuilder.fromString(baseUrl)
                .withPath("/api/trackDevice")
                .addParameter("deviceModel", Build.MODEL)
                .addParameter("hardwareUuid", appInfo.getAdeIdentifier())
                .addParameter("compositeHardwareUuid", appInfo.getDeviceUuid())
                .addParameter("firstStart", licenceManager.formatFirstStart());
        final String src = appInfo.application.getPackageManager().getInstallerPackageName(appInfo.packageName);
        // getInstallerPackageName returns null when no store installed the app, and that case is
        // reported as "adb".
        return buildUrl(parameters.addParameter("src", src == null ? "adb" : src));
    }
}
