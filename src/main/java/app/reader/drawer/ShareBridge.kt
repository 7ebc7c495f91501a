package app.reader.drawer

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

/**
 * Plugin for sharing between xpub reader and Android share intents and dialogs.
 */
class ShareBridge(val context: Context) {
    @JavascriptInterface
    fun share(message: String) {
        val sendIntent: Intent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, message as CharSequence)
        sendIntent.putExtra("sms_body", message as CharSequence)
        context.startActivity(sendIntent)
    }
}
