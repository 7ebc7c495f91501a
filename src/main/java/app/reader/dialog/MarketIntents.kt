/*
 * Builds a view intent for an app's page in the first installed store it finds. It throws
 * NoMarketInstalledException when none of the four checked stores is present.
 */
package app.reader.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.eula.AppUtils
import com.ixrovel.android.utils.NoMarketInstalledException

object MarketIntents {
    @JvmStatic
    @Throws(NoMarketInstalledException::class)
    fun buildMarketIntent(c: Context, packageName: String): Intent {
        val marketIntent = Intent(Intent.ACTION_VIEW)
        val url = when {
            AppUtils.Helpers.isPackageInstalled(c, "com.android.vending") -> "market://details?id=$packageName"
            AppUtils.Helpers.isPackageInstalled(c, "com.slideme.sam.manager") -> "sam://details?id=$packageName"
            AppUtils.Helpers.isPackageInstalled(c, "com.amazon.venezia") -> "amzn://apps/android?p=$packageName"
            AppUtils.Helpers.isPackageInstalled(c, "com.appslib.vending") -> "http://appslib.com/applications/index.html"
            else -> throw NoMarketInstalledException()
        }

        timber.log.Timber.d("Go to URL $url")

        marketIntent.data = Uri.parse(url)
        // NEW_TASK lets the intent be started from a non-activity Context.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return marketIntent
    }
}
