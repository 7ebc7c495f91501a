/*
 * Captures the generic type ArrayList<UrmsDrmVendorConfig> so Gson can read cached vendor configs.
 */
package app.drm.urms;

import com.google.gson.reflect.TypeToken;
import com.ixrovel.drm.urms.UrmsDrmVendorConfig;

import java.util.ArrayList;

public class ProfileVendorConfigListType extends TypeToken<ArrayList<UrmsDrmVendorConfig>> {
    public ProfileVendorConfigListType(final UrmsDrmSystem drmSystem) {}
}
