/*
 * Runnable that passes the book-infos button id to the reader controller's onOptionSelected, with
 * a null second argument.
 */
package app.reader.callbacks;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class BookInfosHideTask implements Runnable {
    public final ReaderActivity activity;

    public BookInfosHideTask(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.readerController.onOptionSelected(R.id.bookinfos_btn, null);
    }
}
