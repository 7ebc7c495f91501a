/*
 * Holds the widgets of a document details screen and fills them from one document through a
 * presenter. mapViews must run first: it looks up each widget in the root layout and tags the
 * optional ones with this object. bindDocument then fills the date, tags, collections, sharing,
 * cloud status, title and authors, and attaches click listeners. Subclasses decide whether delete
 * is allowed, whether a global actions bar exists, how the document opens, how sharing refreshes
 * and which task deletes it.
 */
package app.annotation.presenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.document.service.CollectionManager;
import app.documents.tasks.DeleteDocumentsTask;
import app.documents.tasks.RemoveTaskInfo;
import app.library.document.DocumentApi;
import app.sharing.Sharing;
import app.ui.util.ViewUtils2;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.functions.Consumer;

public abstract class DocumentDetailsView<T extends DocumentApi, S extends Sharing, P extends DocumentPresenter<T>> {

    public final CollectionManager<T> collectionService;

    public Button openBookButton;

    public Button deleteButton;

    public TextView tagsButton;

    public TextView collectionsButton;

    public TextView sharedWithView;

    public TextView cloudStatusView;

    public ArcProgress progressArc;

    public TextView cloudStatusButton;

    /**
     * The document shown; type-specific listeners such as the BookInfos handlers cast this field
     * to their own model.
     */
    public T document;

    public TextView creationDateView;

    public TextView lastAccessView;

    /**
     * Source of the title and authors, kept apart from document; a null value hides both views.
     */
    public BookInfos bookInfos;

    public View globalActionsLayout;

    /**
     * Set when the screen is reached from the reader; listeners such as ReadClickListener pass it
     * on.
     */
    public boolean fromReader;

    public DocumentDetailsView(T document, BookInfos bookInfos, CollectionManager<T> collectionService, boolean fromReader) {
        this.document = document;
        this.bookInfos = bookInfos;
        this.collectionService = collectionService;
        this.fromReader = fromReader;
    }

    /**
     * mapViews must have run first. openBookButton, deleteButton and globalActionsLayout are used
     * without null checks, while the date, tags, collections and cloud status views are checked
     * because a layout may lack them.
     */
    public void bindDocument(P documentPresenter) {
        if (creationDateView != null) {
            documentPresenter.setDate(creationDateView, document.getCreated());
        }

        // Tags and collections are offered only for BOOK documents on an editable presenter; in
        // every other case both buttons are hidden.
        boolean canEdit = documentPresenter.isEditable() && document.getDocumentType() == DocumentType.BOOK;

        if (canEdit) {
            if (tagsButton != null) {
                // alwaysVisible is true, so a document with no tags still shows the button with
                // the tag action label.
                documentPresenter.setTextOrLabel(tagsButton, true, document.joinMetadataValues(TypeMetadata.TAG), R.string.tag_action_label);
            }
            if (collectionsButton != null) {
                documentPresenter.setTextOrLabel(collectionsButton, true, document.joinMetadataValues(TypeMetadata.COLLECTION), R.string.arrange_label);
            }
        } else {
            ViewUtils2.setGone(tagsButton);
            ViewUtils2.setGone(collectionsButton);
        }

        documentPresenter.setShareView(document, sharedWithView);

        if (cloudStatusView != null) {
            documentPresenter.setCloudStatus(document, cloudStatusView, false);
        }

        // Title and authors are read from bookInfos, not from document.
        documentPresenter.setTitle(titleView, this.bookInfos);
        documentPresenter.setAuthors(authorView, this.bookInfos);

        // Each listener gets this view and the presenter, so its clicks act on whatever document
        // is held at that moment.
        openBookButton.setOnClickListener(new OpenBookClickListener(this, documentPresenter));
        deleteButton.setOnClickListener(new DeleteDocumentClickListener(this, documentPresenter));
        if (tagsButton != null) tagsButton.setOnClickListener(new TagsClickListener(this, documentPresenter));
        if (collectionsButton != null) collectionsButton.setOnClickListener(new ArrangeClickListener(this, documentPresenter));
        // The cloud status button is always hidden at this point, whatever the document's state.
        ViewUtils2.setGone(cloudStatusButton);

        ViewUtils2.clicks(cloudStatusButton, (Consumer<Void>) aVoid -> {
        });

        canDelete();
        String message = "initDocument: document: " + document;

        // manage the display of the items of the global actions bar

        // delete
        ViewUtils2.setVisibilityFlag(deleteButton, canDelete());

        // global actions bar
        boolean hasActions = hasGlobalActions();
        ViewUtils2.setVisibilityFlag(globalActionsLayout, hasActions);
        // The cast assumes globalActionsLayout is a direct child of a CoordinatorLayout; any other
        // parent would fail here when there are no actions.
        if (!hasActions) { // hide the reveal behaviour in this case as there is nothing to reveal
            ((CoordinatorLayout.LayoutParams) globalActionsLayout.getLayoutParams()).setBehavior(null);
        }
    }

    public T getDocument() {
        return document;
    }

    public abstract boolean canDelete();

    public abstract void openDocument(P documentPresenter);

    public abstract void updateSharing(P documentPresenter);

    public abstract boolean hasGlobalActions();

    /**
     * Default reaction after a delete task reports removal: it closes the hosting activity and
     * does not read the removal info.
     */
    public void onDocumentRemoved(P documentPresenter, RemoveTaskInfo<T> removeDocumentsTaskInfo) {
        documentPresenter.activity.finish();
    }

    public abstract DeleteDocumentsTask<T> createDeleteTask(P documentPresenter, Runnable r, Consumer<RemoveTaskInfo<T>> removeTaskInfoConsumer);

    public TextView authorView;
    public TextView titleView;

    /**
     * findViewById returns null for ids the layout lacks, which is why bindDocument checks the
     * optional views. The tags, collections, shared-with and cloud status views carry this object
     * as their tag, which getTag() returns.
     */
    public void mapViews(View rootLayout) {
        openBookButton = rootLayout.findViewById(R.id.bookinfos_open_book);
        titleView = rootLayout.findViewById(R.id.book_title_view);
        authorView = rootLayout.findViewById(R.id.book_author);
        progressArc = rootLayout.findViewById(R.id.arc_progress);

        tagsButton = rootLayout.findViewById(R.id.tags_icon_btn);
        collectionsButton = rootLayout.findViewById(R.id.collections_icon_btn);

        sharedWithView = rootLayout.findViewById(R.id.shared_with);

        creationDateView = rootLayout.findViewById(R.id.date_creation);
        lastAccessView = rootLayout.findViewById(R.id.date_lastaccess);

        cloudStatusView = rootLayout.findViewById(R.id.cloud_status);
        cloudStatusButton = rootLayout.findViewById(R.id.cloud_status_btn);

        deleteButton = rootLayout.findViewById(R.id.delete_document);

        globalActionsLayout = rootLayout.findViewById(R.id.global_actions_buttons);
        if (tagsButton != null) tagsButton.setTag(this);
        if (collectionsButton != null) collectionsButton.setTag(this);
        if (sharedWithView != null) sharedWithView.setTag(this);
        if (cloudStatusView != null) cloudStatusView.setTag(this);
    }
}
