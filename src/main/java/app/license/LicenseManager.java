/*
 * Holds the app's licence state, message, bypass flag, first-start date and expiry, and implements
 * LicenseCallback so a checker can push results into it. setLicense changes the fields and
 * persists them only when something differs. persist encrypts a "::"-separated record into the
 * private file "licence" with a key read from the file "ixrovel", and restore parses the same
 * layout back. markChecked installs the store, cast to LicenseManagerBase, as the application's
 * licence callback with this manager as its delegate. refreshIfStale calls markChecked at most
 * once a day while no check is running. The class also builds the feed URL and a browser-style
 * user-agent string.
 */
package app.license;

import android.content.pm.ApplicationInfo;

import app.license.account.LicenseAccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import app.config.AppConstants;
import app.io.zip.DateTokenReader;
import app.io.zip.StringUtils;
import app.license2.DefaultLicenseManager;
import app.license2.LicenseManagerBase;
import app.license.url.LicenseUrlBuilder;
import app.partners.DownloadSource;
import app.partners.EmptyDownloadSource;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.license.LicenseState;

import codec.NoteCodec;

import io.mikael.urlbuilder.UrlBuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public final class LicenseManager implements LicenseCallback {

    private static final String TAG = "LicenceManager";

    /**
     * Null until remindLater or markChecked sets it; refreshIfStale treats null as overdue.
     */
    public Date lastCheckDate;
    /**
     * Cleared by update, reset and updateWithExpiration; restore sets it only when its record
     * holds a date.
     */
    public Date expiration;
    public final BookariApplication application;
    public final LicenseStorage store;
    /**
     * The construction time, unless restore reads a stored first-start date.
     */
    public Date firstStartDate;
    public String message;
    /**
     * Starts as VALID until a checker result or restore changes it.
     */
    public LicenseState state;
    public boolean bypassLvl;
    /** The account this install's licence belongs to. */
    public final LicenseAccount account = new LicenseAccount();

    public LicenseManager(BookariApplication application) {
        this.application = application;
        this.firstStartDate = new Date();
        // markChecked, refreshIfStale and getUserAgent cast this store to LicenseManagerBase, so
        // any other store type would make those casts throw ClassCastException.
        this.store = new DefaultLicenseManager(application, false);
        this.message = "";
        this.state = LicenseState.VALID;

    }

    /**
     * Callers never get null: a store that is not a DownloadSource yields the shared empty source.
     */
    public DownloadSource getLicenseStore() {
        return store instanceof DownloadSource ? (DownloadSource) store : EmptyDownloadSource.EMPTY;
    }

    /**
     * Name of the database file opened through BookariApplication.openOrCreateDatabase that is
     * kept in the app's database folder.
     */
    public String getDatabaseName() {
        return "assimil-zh_CN-fr.db";
    }

    /**
     * A preinstalled (system) copy of the app must be signed like the OEM key package; a copy
     * installed from a store needs no key.
     */
    public boolean requiresOemKey() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * "Remind me later" on the expiry notice: the licence is not asked again before a day has
     * passed (see refreshIfStale).
     */
    public void remindLater() {
        lastCheckDate = new Date();
    }

    public String getDictionaryName() {
        return "assimil-zh_CN-fr.db";
    }

    public String getDictionaryDirectory() {
        return NoteCodec.rootPath + "Assimil" + "/dictionaries/";
    }

    public String getOpdsFeedUrl() {
        LicenseUrlBuilder urlBuilder = new LicenseUrlBuilder(application);
        // For a French default locale the path becomes "/api/opdsFeed/fr".
        UrlBuilder parameters = UrlBuilder.fromString(LicenseUrlBuilder.baseUrl)
                .withPath("/api/opdsFeed/" + Locale.getDefault().getLanguage());
        // The HashSet drops duplicate category names, so each "c" parameter is added once, in no
        // fixed order.
        HashSet<String> categories = new HashSet<>();
        Collections.addAll(categories, AppConstants.defaultDirectoryNames);
        categories.add("android");
        for (String category : categories) {
            parameters = parameters.addParameter("c", category);
        }
        return urlBuilder.buildUrl(parameters);
    }

    public boolean isOffline() {
        // Constant false, so the equality short-cut in setLicense and the clearing in
        // resetExpiration always apply.
        return false;
    }

    @Override
    public void update(LicenseState newState, String message, boolean bypassLvl) {
        setLicense(newState, message, bypassLvl);
        // A plain update carries no expiry, so any earlier one is dropped after the new state is
        // stored.
        resetExpiration();
    }

    public final void setLicense(LicenseState newState, String message, boolean bypassLvl) {
        // When state, message and flag all match the current values, nothing is assigned and no
        // file is rewritten.
        if (newState == state && !isOffline() && this.message.equals(message) && this.bypassLvl == bypassLvl) {
            return;
        }

        state = newState;
        this.message = message;
        this.bypassLvl = bypassLvl;

        persist();
    }

    @Override
    public void reset() {
        resetExpiration();
    }

    public final void resetExpiration() {
        if (!isOffline()) {
            expiration = null;
        }
    }

    @Override
    public void updateWithExpiration(LicenseState newState, String message, Date expiration, boolean bypassLvl) {
        // The expiry is stored before setLicense, and it must not be null, because its getTime is
        // read below.
        this.expiration = expiration;
        setLicense(newState, message, bypassLvl);

        SharedPreferences.Editor preferences = application.getDefaultPreferences().edit();
        // The expiry survives only as milliseconds under "prefDate" in the default preferences,
        // because the field is cleared again right after.
        preferences.putLong("prefDate", this.expiration.getTime());
        preferences.apply();
        resetExpiration();
    }

    public void markChecked() {
        lastCheckDate = new Date();
        LicenseManagerBase checker = (LicenseManagerBase) store;
        // While checking is true, refreshIfStale does not start another check.
        checker.checking = true;
        checker.delegate = this;
        // The checker becomes the application-wide licence callback, with this manager recorded as
        // its delegate.
        application.licenseCallback = checker;
    }

    public final void persist() {
        StringBuilder buffer = new StringBuilder(state.toString());

        // the result is not used here; both date fields are written empty
        isOffline();

        // Record layout is state, first start, expiry, message and flag, joined by "::". For
        // example VALID, an empty message and false give "VALID::::::::false"; a null message is
        // written as empty.
        buffer.append("::").append("::").append("::").append(message == null ? "" : message).append("::").append(bypassLvl);

        try {
            FileInputStream desIn;
            FileOutputStream desOut;
            // The key comes from the private file "ixrovel"; if it is missing,
            // FileNotFoundException is logged and the previous licence file is left as it was.
            desIn = application.openFileInput("ixrovel");
            desOut = application.openFileOutput("licence", Context.MODE_PRIVATE);
            NoteCodec.encryptToFile("AES", "AES/ECB/PKCS5Padding", desIn, desOut, buffer.toString());
        } catch (FileNotFoundException e) {
            Log.w(TAG, "KEY_FILE not found");
        }
    }

    public final void restore(String text) {
        if (text != null) {
            // Reads the record in the order persist writes it, with dates in day/month/year form.
            DateTokenReader tokenReader = new DateTokenReader(text, "::");
            tokenReader.dateFormat = "dd/MM/yyyy";
            LicenseState newState = LicenseState.valueOf(tokenReader.nextToken());

            Date fs = tokenReader.nextDate();
            Date exp = tokenReader.nextDate();

            String message = tokenReader.nextToken();
            message = (message == null ? "" : message);

            // The flag becomes true only when the token is exactly "true"; a missing token gives
            // false.
            bypassLvl = StringUtils.areEqual(tokenReader.nextToken(), "true");

            // A date token that yields null leaves the current first-start date or expiry
            // untouched.
            if (fs != null) {
                firstStartDate = fs;
            }

            if (exp != null) {
                expiration = exp;
            }

            // Runs after the dates are set, so a differing state writes the record again with the
            // restored values in memory.
            setLicense(newState, message, bypassLvl);
        }
    }

    public String formatFirstStart() {
        // Uses the same day/month/year pattern that restore reads and that the track-device URL
        // sends.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(firstStartDate);
    }

    public boolean isBlocked() {
        return state == LicenseState.BLOCKED;
    }

    public void refreshIfStale() {
        // minutes since the last check must exceed one day
        if (!((LicenseManagerBase) store).checking && ((lastCheckDate == null ? new Date().getTime() / 60000L : new Date().getTime() / 60000L - lastCheckDate.getTime() / 60000L) > 1440L)) {
            markChecked();
        }
    }

    public String getUserAgent() {
        LicenseManagerBase checker = (LicenseManagerBase) store;
        // The string is built once and cached on the checker; later calls return the cached value.
        if (checker.userAgent == null) {
            StringBuilder builder = new StringBuilder();
            String webAgent;
            synchronized (checker) {
                Locale locale = Locale.getDefault();
                StringBuilder details = new StringBuilder();
                String release = Build.VERSION.RELEASE;
                // An empty Android release string is replaced by "1.0".
                if (release.length() > 0) {
                    details.append(release);
                } else {
                    details.append("1.0");
                }
                details.append("; ");
                // Adds the language and country in lower case, as in "fr-fr", or "en" when the
                // language is null.
                String language = locale.getLanguage();
                if (language != null) {
                    details.append(language.toLowerCase());
                    String country = locale.getCountry();
                    if (country != null) {
                        details.append("-");
                        details.append(country.toLowerCase());
                    }
                } else {
                    details.append("en");
                }
                // The device model is added only on release builds, whose codename is "REL".
                if ("REL".equals(Build.VERSION.CODENAME)) {
                    String model = Build.MODEL;
                    if (model.length() > 0) {
                        details.append("; ");
                        details.append(model);
                    }
                }
                String buildId = Build.ID;
                if (buildId.length() > 0) {
                    details.append(" Build/");
                    details.append(buildId);
                }
                // Produces a string like "Mozilla/5.0 (Linux; U; Android 13; fr-fr; <model>
                // Build/<id>) AppleWebKit/533.1 ...", and a fixed product suffix is appended
                // below.
                webAgent = "Mozilla/5.0 (Linux; U; Android " + details
                        + ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
            }
            checker.userAgent = builder.append(webAgent).append(" PageTurner").toString();
        }
        return checker.userAgent;
    }

    @Override
    public String toString() {
        // The expiry shows as "null" after any of the calls that clear it.
        return "state:" + state + ", first:" + formatFirstStart() + ", exp:" + (expiration == null ? "null" : new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(expiration));
    }
}
