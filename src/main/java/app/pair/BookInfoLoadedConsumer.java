/*
 * Rx consumer for the result of loading a book's info. With info present it opens the book through
 * a request whose action finishes the activity. With null info it shows an error dialog whose OK
 * button and dismissal both finish the activity, so the screen never stays open after the error.
 */
package app.pair;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.activities.UpdateBookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.book.open.OpenBookUtil;
import app.eula.AppUtils;
import app.reader.request.OpenBookRequest;

public final class BookInfoLoadedConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final UpdateBookActivity activity;

    public BookInfoLoadedConsumer(UpdateBookActivity updateBookActivity) {
        this.activity = updateBookActivity;
    }

    @Override
    public final void accept(Object o) {
        UpdateBookActivity activity = this.activity;
        BookInfos bookInfos = (BookInfos) o;
        if (bookInfos != null) {
            // The lambda is passed as the request's action and closes this activity when the
            // request runs it.
            OpenBookUtil.openBook(OpenBookRequest.createWithAction(activity, bookInfos, MnoActivityType.Other, null, () -> activity.finish(), true));
        } else {
            // The dialog builder goes through the UI helper, so this consumer may be called from a
            // background thread.
            AppUtils.Helpers.showBuilderOnUi(activity,
                    AppUtils.Helpers.createDialogBuilder(activity).setTitle(R.string.error).setMessage(R.string.document_error_message_fail)
                    .setPositiveButton(R.string.ok_label, new UpdateBookDismissListener(activity)).setOnDismissListener(new DismissFinishListener(activity)));
        }
    }
}
