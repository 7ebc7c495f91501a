/*
 * Holds app-wide device and storage details behind a static singleton. The constructor fixes the
 * SKU and notes file name, fills the AdeIdentifier's device id, SIM serial, Android id and Wi-Fi
 * values, and queues a UsedSuffixLoader on the RxJava io scheduler. It publishes itself in
 * instance only after that, so getInstance throws until construction ends. Later getters derive a
 * device UUID from the identifier's values, keep a random seed in the device_metadata table, and
 * build paths under the app's cache or files directory.
 */
package app.reader.request;

import io.reactivex.rxjava3.schedulers.Schedulers;

import timber.log.Timber;

import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import app.eula.BookFileManager;
import app.device.DeviceInformation;
import app.io.zip.StringUtils;
import app.license.LicenseManager;
import app.database.SingleColumnRowMapper;
import app.database.SqliteTemplate;
import app.library.LibraryDataManager;
import app.ui.util.AndroidUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.AdeIdentifier;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.UUID;

public class AppEnvironment implements DeviceInformation {
    public static AppEnvironment instance;
    public BookariApplication application;
    public AdeIdentifier adeIdentifier;
    /**
     * Read by getDeviceSeed and never assigned by the constructor, so it must be set before that
     * call.
     */
    public LibraryDataManager database;
    public final String notesFileName;
    public final String packageName;
    public final String sku;

    public AppEnvironment(BookariApplication application, LicenseManager licenceManager) {
        this.application = application;
        this.packageName = application.getPackageName();
        this.sku = "MNO-ACMELANG-ZH_CN-FR-ANDROID";
        this.notesFileName = "notes-zh_CN-fr";
        this.adeIdentifier = new AdeIdentifier(application);
        final AdeIdentifier adeIdentifier = this.adeIdentifier;
        HashSet updatedSuffixes = adeIdentifier.updatedSuffixes;
        AdeIdentifier.KeySuffix nextSuffix = AdeIdentifier.KeySuffix.TEL_DEVICE_ID;
        // A value already held in values is kept unless it is null or StringUtils.isNotEmpty
        // rejects it; only then is the device id provider asked. The SIM serial below follows the
        // same rule.
        String deviceId = (String) adeIdentifier.values.get(nextSuffix);
        if (deviceId == null || !StringUtils.isNotEmpty(deviceId)) {
            deviceId = adeIdentifier.deviceIdProvider.getDeviceId();
        }
        adeIdentifier.setValue(nextSuffix, deviceId, updatedSuffixes);
        nextSuffix = AdeIdentifier.KeySuffix.TEL_SIM_SERIAL;
        String serialNumber = (String) adeIdentifier.values.get(nextSuffix);
        if (serialNumber == null || !StringUtils.isNotEmpty(serialNumber)) {
            serialNumber = adeIdentifier.deviceIdProvider.getSimSerial();
        }
        adeIdentifier.setValue(nextSuffix, serialNumber, updatedSuffixes);
        nextSuffix = AdeIdentifier.KeySuffix.ANDROID_ID;
        String value;
        // The Android id is always read fresh from the secure settings. A null result is stored as
        // an empty string, while an exception stores null, so the two cases stay distinct.
        try {
            value = Settings.Secure.getString(adeIdentifier.context.getContentResolver(), "android_id");
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
            Timber.e(e);
            value = null;
        }
        adeIdentifier.setValue(nextSuffix, value, updatedSuffixes);
        nextSuffix = AdeIdentifier.KeySuffix.WIFI;
        // A stored Wi-Fi value is kept when non-empty. Otherwise the MAC of the current connection
        // is used, and it stays null when the wifi service is missing, is not a WifiManager, or
        // the lookup throws.
        value = (String) adeIdentifier.values.get(nextSuffix);
        if (!StringUtils.isNotEmpty(value)) {
            value = null;
            Object systemService = adeIdentifier.context.getApplicationContext().getSystemService("wifi");
            WifiManager wifiManager = null;
            if (systemService instanceof WifiManager) {
                wifiManager = (WifiManager) systemService;
            }
            if (wifiManager != null) {
                try {
                    value = wifiManager.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        adeIdentifier.setValue(nextSuffix, value, updatedSuffixes);
        // The loader runs on a background thread and the constructor does not wait for it.
        Schedulers.io().scheduleDirect(new UsedSuffixLoader(adeIdentifier));
        // Assigned only after every setValue call and the loader scheduling above.
        instance = this;
    }

    public static AppEnvironment getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException();
    }

    /** The application's label, as the launcher shows it. */
    public String getApplicationName() {
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    /** The installed version name, or "" when the package manager does not know it. */
    public String getVersionName() {
        try {
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * On Lollipop and later this joins every supported ABI with ", ", giving for example
     * "arm64-v8a, armeabi-v7a". Before that it lists CPU_ABI and adds CPU_ABI2 only when it is
     * non-null.
     */
    public String getCpuAbis() {
        if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            return StringUtils.join(Build.SUPPORTED_ABIS, ", ");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Build.CPU_ABI);
        if (Build.CPU_ABI2 != null) {
            sb.append(", ").append(Build.CPU_ABI2);
        }
        return sb.toString();
    }

    public String getDeviceUuid() {
        AdeIdentifier identifier = adeIdentifier;
        // Computed once and cached in the identifier, so later changes to usedSuffixes or values
        // do not change the returned UUID.
        if (identifier.uuid == null) {
            // High 64 bits: the raw id's int hash code widened to long.
            long mostSigBits = identifier.getRawId().hashCode();
            String deviceId = "";
            // The device id counts only when its suffix is in usedSuffixes and present in values.
            // Otherwise, or when the stored value is null, an empty string takes its place, and
            // the SIM serial is treated the same way.
            if (identifier.usedSuffixes.contains(AdeIdentifier.KeySuffix.TEL_DEVICE_ID)
                    && identifier.values.containsKey(AdeIdentifier.KeySuffix.TEL_DEVICE_ID)) {
                deviceId = identifier.values.get(AdeIdentifier.KeySuffix.TEL_DEVICE_ID);
                if (deviceId == null) {
                    deviceId = "";
                }
            }
            String simSerial = "";
            if (identifier.usedSuffixes.contains(AdeIdentifier.KeySuffix.TEL_SIM_SERIAL)
                    && identifier.values.containsKey(AdeIdentifier.KeySuffix.TEL_SIM_SERIAL)) {
                String serial = identifier.values.get(AdeIdentifier.KeySuffix.TEL_SIM_SERIAL);
                if (serial != null) {
                    simSerial = serial;
                }
            }
            // Low 64 bits: the device id hash shifted into the upper half, ORed with the SIM
            // serial hash.
            long leastSigBits = ((long) deviceId.hashCode() << 32) | simSerial.hashCode();
            identifier.uuid = new UUID(mostSigBits, leastSigBits);
            Timber.d("UUID: " + identifier.uuid, new Object[0]);
        }
        return identifier.uuid.toString();
    }

    /**
     * On API 23+ without write-external-storage permission, data goes under the
     * cache dir. Otherwise it goes under the files dir.
     */
    public String getStorageDirectory() {
        if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.M) && application.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
            return new File(application.getCacheDir(), "Acmelang").getAbsolutePath();
        }
        return new File(application.getFilesDir(), "Acmelang").getAbsolutePath();
    }

    /**
     * Returns a random long kept under the name DEVICE_UUID in device_metadata, so every call
     * after the first returns the same value; CloudInfoCollector reports it as device_uuid.
     */
    public long getDeviceSeed() {
        LibraryDataManager dataManager = (LibraryDataManager) database;
        Object[] args = {"DEVICE_UUID"};
        SqliteTemplate template = (SqliteTemplate) dataManager.sqlTemplate;
        Long seed;
        // Reads the stored seed while holding the template's lock. A missing row yields null, and a
        // new seed is then generated and stored.
        synchronized (template) {
            seed = template.queryForObject("SELECT value FROM device_metadata WHERE name = ?1", new SingleColumnRowMapper<>(Long.class), args);
        }
        // Only a call that finds no row yet generates and inserts a seed.
        if (seed == null) {
            seed = new SecureRandom().nextLong();
            String sql = "INSERT INTO device_metadata VALUES ('DEVICE_UUID', " + seed + ")";
            ((SqliteTemplate) dataManager.sqlTemplate).executeUpdate("device_metadata", sql, new Object[0]);
        }
        return seed;
    }

    public String getDatabaseDirectory() {
        // Parent directory of BookFileManager's book file, so it depends on that singleton already
        // holding a bookFile.
        return BookFileManager.getInstance().bookFile.getParent();
    }

    public String getAdeIdentifier() {
        return adeIdentifier.getRawId();
    }

    public String getNotesFilePath() {
        // Follows getStorageDirectory, so the path moves between the cache and files directories
        // as the storage permission changes, for example <files dir>/Acmelang/notes-zh_CN-fr.
        return getStorageDirectory() + File.separator + notesFileName;
    }

    public String getArchitecture() {
        // Value of the os.arch system property, for example aarch64.
        return System.getProperty("os.arch");
    }
}
