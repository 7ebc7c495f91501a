/*
 * Shows and removes one ongoing notification for a book. It is titled with the book's name and
 * page progress, opens the reader when tapped, and carries a cover icon sized to the screen
 * density. Both methods use notification id 0, so a new notification replaces the previous one and
 * removeNotification clears whichever is shown.
 */
package app.documents.tasks;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.book.open.OpenBookUtil;
import app.eula.AppUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

public class ImportNotifier {
    public Context context;
    public final SharedPreferences preferences;

    public void showNotification(BookInfos bookInfos) {
        Log.i("NotificationProvider", "Notification.set");
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        Context context2 = this.context;
        // The current page and the page count are formatted separately and combined by the
        // book_rate_info string, which is appended in parentheses after the title.
        String string = context2.getString(R.string.book_rate_info, AppUtils.Helpers.formatPageCount(context2, Integer.valueOf(bookInfos.currentPage)), AppUtils.Helpers.formatPageCount(this.context, Integer.valueOf(bookInfos.pageCount)));
        NotificationCompat.Builder contentText = new NotificationCompat.Builder(this.context).setContentTitle(bookInfos.getName2() + "  (" + string + ")").setContentText(bookInfos.getAuthor());
        Intent intent = OpenBookUtil.createReaderIntent(this.context, bookInfos, ReaderSDK.UNKNOWN, null);
        // The reader is started in its own task because it is launched from the notification
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An ongoing notification cannot be swiped away, so it stays until removeNotification
        // cancels it.
        NotificationCompat.Builder rs = contentText.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 0)).setOngoing(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.app_logo);
        int i = this.context.getResources().getDisplayMetrics().densityDpi;
        // cover icon size depends on the screen density
        int i2 = 96;
        // Example: 120 dpi gives a 48-pixel cover, 160 dpi gives 64, and any other density, such
        // as 240 or 320, keeps 96.
        if (i != 120) {
            if (i == 160) {
                i2 = 64;
            }
        } else {
            i2 = 48;
        }
        Bitmap createCoverBitmap = AppUtils.Helpers.createCoverBitmap(bookInfos, i2);
        // When no cover bitmap can be built, the notification has no large icon.
        if (createCoverBitmap != null) {
            rs.setLargeIcon(createCoverBitmap);
        }
        notificationManager.notify(0, rs.build());
    }

    public ImportNotifier(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public void removeNotification() {
        Log.i("NotificationProvider", "Notification.removeNotification");
        ((NotificationManager) this.context.getSystemService("notification")).cancel(0);
    }
}
