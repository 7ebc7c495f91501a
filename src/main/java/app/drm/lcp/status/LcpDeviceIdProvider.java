/*
 * Supplies the device identity used for license status requests. It keeps the ID stable across
 * runs by saving it in private shared preferences the first time it is needed.
 */
package app.drm.lcp.status;

import android.content.SharedPreferences;

import app.device.DeviceInformation;
import app.reader.request.AppEnvironment;

import com.ixrovel.android.library.BookariApplication;

public class LcpDeviceIdProvider implements LicenseStatusProcessor.DeviceIdManager {
    public final DeviceInformation store;
    public final BookariApplication app;

    public LcpDeviceIdProvider(LcpStatusDocumentHandler lcpStatusDocumentHandler, BookariApplication app) {
        this.app = app;
        this.store = app.appInfo;
    }

    public String getDeviceId() {
        SharedPreferences sharedPrefs = this.app.getSharedPreferences("READIUM_LCP_LSD_DEVICE_ID", 0);
        String deviceID = sharedPrefs.getString("READIUM_LCP_LSD_DEVICE_ID", null);
        // On first use the ID comes from getAdeIdentifier on the app's AppEnvironment and is
        // saved; apply writes it in the background, and later calls read the stored value.
        if (deviceID == null) {
            deviceID = ((AppEnvironment) this.store).getAdeIdentifier();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("READIUM_LCP_LSD_DEVICE_ID", deviceID);
            editor.apply();
        }
        return deviceID;
    }

    /**
     * The name under which this device registers: its model.
     */
    public String getDeviceName() {
        return android.os.Build.MODEL;
    }
}
