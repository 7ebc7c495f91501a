/*
 * Base presenter that writes a document's data into text views for details screens. The
 * constructor builds a string provider and reads the cloud share service and store cache from the
 * activity's app model, which must be a LibraryDataManager; the other services are injected.
 * Subclasses supply the BookInfos for a document and whether it is editable. The public changed
 * flag is set to true by the rating, rename and series callbacks after they alter the document.
 */
package app.annotation.presenter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.annotation.StoreCache;
import app.book.open.CloudDocumentService;
import app.document.service.GenericDocumentService;
import app.io.StringProvider;
import app.io.zip.ResourceStringProvider;
import app.io.zip.StringUtils;
import app.library.LibraryDataManager;
import app.library.document.DocumentApi;
import app.sharing.CloudShareService;
import app.sharing.ShareServiceApi;
import app.eula.AppUtils;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Date;

public abstract class DocumentPresenter<T extends DocumentApi> {

    public final GenericDocumentService<T> documentService;

    public final CloudShareService library;

    public final StoreCache sharingService;

    public final ShareServiceApi sharingProvider;

    public final CloudDocumentService<T> cloudStatusUtil;

    public final MnoActivity activity;

    public boolean changed;

    public final StringProvider resources;

    public DocumentPresenter(MnoActivity activity, GenericDocumentService<T> documentService, ShareServiceApi sharingProvider, CloudDocumentService<T> cloudStatusUtil) {
        resources = new ResourceStringProvider(activity);
        this.documentService = documentService;
        library = ((LibraryDataManager) activity.getAppModel()).cloudShareService;
        sharingService = ((LibraryDataManager) activity.getAppModel()).storeCache;

        this.sharingProvider = sharingProvider;
        this.cloudStatusUtil = cloudStatusUtil;

        this.activity = activity;
    }

    @NonNull
    public SynchroState getSynchroState(T document) {
        return documentService.getSynchroState(document);
    }

    public void setAuthors(TextView bookAuthorsView, BookInfos book) {
        // A null book hides the view and leaves its text as it was.
        ViewUtils2.setVisibilityFlag(bookAuthorsView, book != null);
        if (book != null) {
            String author = book.getAuthor();

            // Null becomes an empty string, so the blank check never sees null, and a null or
            // blank author shows the unknown-author string.
            if (author == null) author = "";

            bookAuthorsView.setText(StringUtils.isBlank(author) ? activity.getString(R.string.unknown_author) : author);
        }
    }

    public void setTitle(TextView bookTitleView, BookInfos book) {
        // As with authors, a null book hides the title view and leaves its text unchanged.
        ViewUtils2.setVisibilityFlag(bookTitleView, book != null);
        if (book != null) {
            bookTitleView.setText(book.title);
        }
        if (isEditable()) {
        }
    }

    public abstract BookInfos getBookInfos(T document);

    public void setDate(TextView dateView, Date date) {
        // A null date and the epoch (getTime() == 0) both count as unset and clear the view; new
        // Date(0) gives "", while any other date is formatted through StringUtils.formatDate with
        // the activity.
        CharSequence builder = (date == null || date.getTime() == 0) ? null : StringUtils.formatDate(activity, date);
        dateView.setText(builder != null ? builder.toString() : "");
    }

    public abstract boolean isEditable();

    /**
     * Example: alwaysVisible false with text "" hides the view and leaves its text; alwaysVisible
     * true with text null shows the view with the default label; text "travel, fiction" is shown
     * as given in either case.
     */
    public final void setTextOrLabel(TextView textView, boolean alwaysVisible, String text, @StringRes int emptyTextDefaultLabel) {
        boolean isNonNullOrEmpty = !AppUtils.Helpers.isNullOrEmpty(text);
        boolean visible = true;
        if (!alwaysVisible && !isNonNullOrEmpty) {
            visible = false;
        }
        ViewUtils2.setVisibilityFlag(textView, visible);
        if (visible) {
            if (isNonNullOrEmpty) {
                textView.setText(text);
            } else {
                textView.setText(emptyTextDefaultLabel);
            }
        }
    }

    public void setShareView(T document, TextView shareView) {
        // The base version always hides the share view and does nothing with the BookInfos it
        // looks up.
        ViewUtils2.setVisibilityFlag(shareView, false);
        getBookInfos(document);
    }

    public void setCloudStatus(final T document, TextView cloudStatusView, boolean big) {
        // The base version always hides the cloud status view; big is not used.
        ViewUtils2.setGone(cloudStatusView);
    }
}
