/*
 * Opens the system text-to-speech settings from the language manager's context, and shows a long
 * toast instead when no activity can handle the settings action.
 */
package app.reader.panels.tts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.log.Logger;

public final class OpenTtsSettingsRunnable implements Runnable {
  public final TtsLanguageManager host;

  @Override
  public final void run() {
    Context context = this.host.context;
    Intent intent = new Intent();
    // Same action and flag as OpenTtsSettingsListener uses.
    intent.setAction("com.android.settings.TTS_SETTINGS");
    int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
    intent.setFlags(flags);
    try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
      Logger.e(e);
      int duration = Toast.LENGTH_LONG;
      int messageId = R.string.tts_failed_to_open_settings;
      Toast.makeText(context, messageId, duration).show();
    }
  }

  public OpenTtsSettingsRunnable(TtsLanguageManager host) {
    this.host = host;
  }
}
