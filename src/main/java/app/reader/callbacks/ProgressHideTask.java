package app.reader.callbacks;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ProgressHideTask implements Runnable {
    public final ReaderActivity activity;

    public ProgressHideTask(ReaderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The drawer's progress item: the reader opens its progress page, as its toolbar item does.
        this.activity.readerController.onOptionSelected(R.id.progress_item, null);
    }
}
