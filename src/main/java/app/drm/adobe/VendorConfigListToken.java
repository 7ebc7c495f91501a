package app.drm.adobe;

import app.drm.vendor.VendorConfig;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// Gson type of the cached vendor config list
public class VendorConfigListToken extends TypeToken<ArrayList<VendorConfig>> {
    public VendorConfigListToken(final AdobeDrmProvider provider) {
    }
}
