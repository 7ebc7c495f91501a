/*
 * Click handler on the about screen that builds a CloudInfoCollector from the about activity and
 * the library manager's cloud service, formats the key/value pairs it collects as text, and puts
 * that text on the system clipboard as a plain-text clip.
 */
package app.prefs.sync;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.ixrovel.android.prefs.activities.AboutPreferences;

import app.reader.request.CloudInfoCollector;

import java.util.Map;

public final class AboutInfoCopyListener implements View.OnClickListener {
    public final AboutPreferences aboutPreferences;

    public AboutInfoCopyListener(AboutPreferences aboutPreferences) {
        this.aboutPreferences = aboutPreferences;
    }

    // Copies the collected information to the clipboard, one "key: value" per line
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AboutPreferences aboutPreferences = this.aboutPreferences;
        // A new collector is built on every click, so the copied text reflects the state at click
        // time; line order follows the iteration order of the map that collectInfo returns.
        Map<String, String> info = new CloudInfoCollector(aboutPreferences, aboutPreferences.application.libraryManager.cloudService).collectInfo();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            builder.append(entry.getKey());
            builder.append(": ");
            builder.append(entry.getValue());
            // Every entry ends in a newline, the last one included; an empty map yields an empty
            // clip.
            builder.append('\n');
        }
        ((ClipboardManager) aboutPreferences.getSystemService("clipboard"))
                .setPrimaryClip(ClipData.newPlainText(null, builder.toString()));
    }
}
