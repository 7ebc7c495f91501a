package com.hw.cookie.ebookreader.engine.adobe;

// Stand-in for the Adobe RMSDK DRM binding (native activation, fulfilment and loan calls of the
// Adobe Adept layer). The native library and the Adobe activation server cannot be had here: this
// stand-in keeps the vendor configs and listener it is given, knows no activation, and every
// activation or fulfilment request is refused.

import app.drm.vendor.VendorConfig;
import app.drm2.DrmProgressListener;

import com.hw.cookie.drm.DrmActivation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class AdobeDRM {
    public static List<VendorConfig> vendorConfigs;
    public static Map<String, VendorConfig> vendorConfigsByName;
    public static DrmProgressListener progressListener;

    private static boolean initialized;
    private static final List<AdobeDrmActivation> activations = new ArrayList<>();
    private static String lastFulfilmentId;
    private static String lastFulfilledPath;
    private static boolean lastIsReturnable;

    private AdobeDRM() {
    }

    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized void ensureInitialized() {
        if (!initialized) {
            init();
        }
    }

    /** Activation with an optional device id: refused, there is no activation server. */
    public static DRMErrorType a(String username, String password, String deviceId) {
        ensureInitialized();
        return DRMErrorType.AUTH_FAILED;
    }

    /** Activation for a vendor: refused, there is no activation server. */
    public static DRMErrorType activate(String username, String password, String vendorName) {
        ensureInitialized();
        return DRMErrorType.AUTH_FAILED;
    }

    /** Fulfilment of an ACSM file: refused, no activation is known and there is no fulfilment server. */
    public static DRMErrorType fulfill(String acsmPath) {
        ensureInitialized();
        return DRMErrorType.DEVICE_NOT_ACTIVATED;
    }

    /** Return of a loan: refused, no activation is known and there is no loan server. */
    public static DRMErrorType returnLoan(String fulfilmentId) {
        ensureInitialized();
        return DRMErrorType.DEVICE_NOT_ACTIVATED;
    }

    public static String nativeGetLastFulfilledPath() {
        return lastFulfilledPath;
    }

    public static synchronized void deactivate(DrmActivation activation) {
        activations.remove(activation);
    }

    public static synchronized Collection<AdobeDrmActivation> loadActivations() {
        return new ArrayList<>(activations);
    }

    public static AdobeDrmActivation toAdobeActivation(DrmActivation activation) {
        return activation instanceof AdobeDrmActivation ? (AdobeDrmActivation) activation : null;
    }

    public static void nativeSetFulfillPasshash(String user, String passhash) {
        ensureInitialized();
    }

    public static boolean nativeGetLastIsReturnable() {
        return lastIsReturnable;
    }

    public static String nativeGetLastFulfilmentID() {
        return lastFulfilmentId;
    }
}
