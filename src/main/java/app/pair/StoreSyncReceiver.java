/*
 * Broadcast receiver for LibraryActivity. On any intent it reports the "BOOK" sync status as
 * changed with true and stops the store sync button's animation; the intent's contents are not
 * read.
 */
package app.pair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class StoreSyncReceiver extends BroadcastReceiver {
    public final LibraryActivity activity;

    public StoreSyncReceiver(final LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.onSyncStatusChanged("BOOK", true);
        this.activity.clearButtonAnimation(R.id.store_server_synchro_btn);
    }
}
