package com.ixrovel.android.library.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The device identifier: a few device values (each under a KeySuffix), kept in preferences.
 * The raw id joins the values of the suffixes in use, in the enum's order.
 */
public class AdeIdentifier {

    /**
     * The device values that can make up the identifier.
     */
    public enum KeySuffix {
        TEL_DEVICE_ID,
        TEL_SIM_SERIAL,
        ANDROID_ID,
        WIFI
    }

    /**
     * Reads the telephony ids; null when there is no telephony service or the read is refused.
     */
    public static class DeviceIdProvider {

        public final Context context;

        public DeviceIdProvider(Context context) {
            this.context = context;
        }

        public TelephonyManager getTelephonyManager() {
            Object service = context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return service instanceof TelephonyManager ? (TelephonyManager) service : null;
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public String getDeviceId() {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager == null) {
                return null;
            }
            try {
                return telephonyManager.getDeviceId();
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public String getSimSerial() {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager == null) {
                return null;
            }
            try {
                return telephonyManager.getSimSerialNumber();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public final Context context;
    public final SharedPreferences preferences;
    public final DeviceIdProvider deviceIdProvider;
    public final Set<KeySuffix> allSuffixes = EnumSet.allOf(KeySuffix.class);
    public final Set<KeySuffix> usedSuffixes = EnumSet.allOf(KeySuffix.class);
    public final HashSet<KeySuffix> updatedSuffixes = new HashSet<>();
    public final Map<KeySuffix, String> values = new EnumMap<>(KeySuffix.class);
    public UUID uuid;
    public String rawId;

    public AdeIdentifier(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("AdeIdentifier", Context.MODE_PRIVATE);
        this.deviceIdProvider = new DeviceIdProvider(context);
        for (KeySuffix suffix : KeySuffix.values()) {
            String value = preferences.getString(suffix.name(), null);
            if (value != null) {
                values.put(suffix, value);
            }
        }
    }

    /**
     * Stores the value under its suffix (a null value removes it); a changed value is saved and
     * its suffix added to updated.
     */
    public void setValue(KeySuffix suffix, String value, Set<KeySuffix> updated) {
        String old = values.get(suffix);
        if (value == null ? old == null : value.equals(old)) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        if (value == null) {
            values.remove(suffix);
            edit.remove(suffix.name());
        } else {
            values.put(suffix, value);
            edit.putString(suffix.name(), value);
        }
        edit.apply();
        updated.add(suffix);
        updateState();
    }

    /**
     * Rebuilds the raw id from the used suffixes; the UUID is built again on its next read.
     */
    public void updateState() {
        StringBuilder sb = new StringBuilder();
        for (KeySuffix suffix : KeySuffix.values()) {
            if (usedSuffixes.contains(suffix) && values.get(suffix) != null) {
                sb.append(values.get(suffix));
            }
        }
        rawId = sb.toString();
        uuid = null;
    }

    public String getRawId() {
        if (rawId == null) {
            updateState();
        }
        return rawId;
    }
}
