/*
 * Click handler that starts the EditPreferences activity with the reader preferences activity as
 * the Intent context; it adds no extras and leaves the current activity open.
 */
package app.prefs.sync;

import android.content.Intent;
import android.view.View;

import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.android.prefs.activities.EditReaderPreferences;

public final class OpenPreferencesClickListener implements View.OnClickListener {
    public final EditReaderPreferences readerPreferences;

    public OpenPreferencesClickListener(EditReaderPreferences editReaderPreferences) {
        this.readerPreferences = editReaderPreferences;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.readerPreferences.startActivity(new Intent(this.readerPreferences, EditPreferences.class));
    }
}
