/*
 * Carries a pending share through the include-comments dialog: it keeps every input buildShareData
 * needs, and on confirmation builds and shares the content with the checkbox state as the comments
 * flag.
 */
package app.notes.export;

import android.content.Context;

import app.book.open.DialogHost;
import app.pair.AnnotationConverter;
import app.ui.util.BooleanPairCallback;
import app.reader.dialog.ShareHelper;
import app.sharing.CloudShareService;
import app.annotation.BookInfosStore;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.Collection;

public final class ShareCallback implements BooleanPairCallback {
    public final DialogHost host;
    public final Context context;
    public final CloudShareService shareService;
    public final Collection<Annotation> selectedItems;
    public final BookInfosStore bookService;
    public final AnnotationConverter discussionManager;

    public ShareCallback(DialogHost host, Context context, CloudShareService shareService, Collection<Annotation> selectedItems, BookInfosStore bookService, AnnotationConverter discussionManager) {
        this.host = host;
        this.context = context;
        this.shareService = shareService;
        this.selectedItems = selectedItems;
        this.bookService = bookService;
        this.discussionManager = discussionManager;
    }

    /**
     * When okCancel is false nothing is shared; otherwise checked becomes addComments, which only
     * affects the HTML export used for multi-note selections.
     */
    @Override
    public final void onResult(boolean okCancel, boolean checked) {
        if (okCancel) {
            ShareHelper.shareItems(this.host, NoteShareUtils.buildShareData(this.context, this.shareService, this.selectedItems, this.bookService, this.discussionManager, checked));
        }
    }
}
