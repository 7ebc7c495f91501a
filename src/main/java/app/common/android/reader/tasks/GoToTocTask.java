package app.common.android.reader.tasks;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * The navigation drawer's table-of-contents item: the reader opens its table of contents.
 */
public final class GoToTocTask implements Runnable {
    public final ReaderActivity activity;

    public GoToTocTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.readerController != null) {
            this.activity.readerController.onOptionSelected(R.id.table_of_contents_item, null);
        }
    }
}
