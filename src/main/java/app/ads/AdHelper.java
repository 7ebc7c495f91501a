/*
 * Hides the banner ad. isAdsDisabled only checks that cloud settings are loaded and always returns
 * false, so ads count as enabled. hideAd clears the AdView's visibility flag through ViewUtils2,
 * collapses its height and pauses it when it ends up not visible.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import app.ui.util.ViewUtils2;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

public class AdHelper {
    /**
     * Throws NullPointerException when the library manager has no cloud settings loaded; otherwise
     * the result is always false.
     */
    public static boolean isAdsDisabled() {
        Objects.requireNonNull(BookariApplication.instance.libraryManager.cloudSettings);
        return false;
    }

    public static void hideAd(final AdView adView, boolean display) {
        AdHelper.isAdsDisabled();
        AdHelper.isAdsDisabled();
        ViewUtils2.setVisibilityFlag(adView, false);
        if (adView != null) {
            adView.getContext().getResources().getDimensionPixelSize(R.dimen.ad_height);
            final ViewGroup.LayoutParams params = adView.getLayoutParams();
            AdHelper.isAdsDisabled();
            // A zero layout height collapses the ad's slot so the surrounding views take back its
            // space.
            params.height = 0;
        }

        if (adView != null && adView.getVisibility() != View.VISIBLE) {
            // A hidden ad does not need to keep running
            adView.pause();
        }
    }
}
