/*
 * License states ranked by gravity; and returns the graver state, with ties going to other and
 * null keeping this, so ALERT.and(SILENT) is ALERT.
 */
package com.ixrovel.android.license;

public enum LicenseState {
    VALID(0), BLOCKED(3), ALERT(2), SILENT(1);

    public int gravity;

    LicenseState(int gravity) {
        this.gravity = gravity;
    }

    public LicenseState and(LicenseState other) {
        if (other != null && other.gravity >= gravity) {
            return other;
        }
        return this;
    }
}
