/*
 * Runnable that fetches the splash activity's private "eula" SharedPreferences and stores them in
 * the manager's eulaPrefs; EulaManager's constructor runs it off the calling thread.
 */
package app.eula;

import android.content.Context;
import com.ixrovel.android.library.activities.SplashScreenActivity;

public final class EulaPrefsLoader implements Runnable {
    public final EulaManager eulaManager;
    public final SplashScreenActivity splashActivity;

    public EulaPrefsLoader(EulaManager eulaManager, SplashScreenActivity splashActivity) {
        this.eulaManager = eulaManager;
        this.splashActivity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.eulaManager.eulaPrefs = this.splashActivity.getSharedPreferences("eula", Context.MODE_PRIVATE);
    }
}
