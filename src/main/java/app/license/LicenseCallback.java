/*
 * Receives licence checker results: a new state and message, a state with an expiry date, or a
 * reset.
 */
package app.license;

import com.ixrovel.android.license.LicenseState;

import java.util.Date;

public interface LicenseCallback {

    void update(LicenseState newState, String message, boolean bypassLvl);

    void reset();

    void updateWithExpiration(LicenseState newState, String message, Date expiration, boolean bypassLvl);
}
