/*
 * Supplier for an RxJava stream that performs DRM activation off the caller. It first makes sure
 * the account has vendor configs, refreshing them when there are none, then calls AdobeDRM.a with
 * the credentials. The resulting DRMErrorType is wrapped by RxUtils.safeJust; LoginResultConsumer
 * casts values of this type.
 */
package app.drm;

import app.drm.service.DrmAccount;
import app.io.RxUtils;
import app.io.zip.StringUtils;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.api.ActivateDeviceActivity;

import io.reactivex.rxjava3.functions.Supplier;

public final class DrmActivationTask implements Supplier {
    public final ActivateDeviceActivity activity;
    public final DrmAccount request;
    public final DRM drm;
    public final String username;
    public final String password;
    public final String deviceId;

    public DrmActivationTask(final ActivateDeviceActivity activity, final DrmAccount request, final DRM drm, final String username, final String password, final String deviceId) {
        this.activity = activity;
        this.request = request;
        this.drm = drm;
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
    }

    @Override
    public Object get() {
        DRMErrorType result = null;
        ActivateDeviceActivity activity = this.activity;
        DrmAccount request = this.request;
        // Both a null list and an empty list trigger the refresh, so activation never starts
        // without a refresh attempt.
        if (request.getVendorConfigs() == null || request.getVendorConfigs().isEmpty()) {
            request.refreshVendorConfigs(false);
        }
        // Only ordinal 2 has a case. For any other DRM value, no activation call is made and
        // result stays null.
        switch (this.drm.ordinal()) {
            case 2:
                // Adobe activation, with the device id only when one is given
                if (StringUtils.isNotEmpty(this.deviceId)) {
                    result = AdobeDRM.a(this.username, this.password, this.deviceId);
                }
                else {
                    result = AdobeDRM.a(this.username, this.password, null);
                }
        }
        String message = "<<<<< DRM result: " + result;
        return RxUtils.safeJust(result);
    }
}
