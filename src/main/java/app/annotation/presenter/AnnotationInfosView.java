/*
 * Holds the views of an annotation's detail screen and fills them through an AnnotationPresenter.
 * mapViews must run first: it looks up every subview, wires the comment form and sets the list's
 * layout manager. bind uses several of those fields, such as noteContents, submitComment and
 * saveButton, without null checks. Each override casts the presenter it receives to
 * AnnotationPresenter. Deletion, opening and removal are handed to that presenter's activity or
 * its methods. Edit controls are enabled, and the save button shown, only when
 * AppUtils.Helpers.assignAccountId accepts the annotation.
 */
package app.annotation.presenter;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.DeleteCloudOptions;
import com.ixrovel.android.library.view.HighlightTextView;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.dictionary.model.Dictionary;
import app.documents.tasks.DeleteAnnotationsTask;
import app.documents.tasks.DeleteDocumentsTask;
import app.documents.tasks.RemoveTaskInfo;
import app.document.service.CollectionManager;
import app.eula.AppUtils;
import app.ui.util.TextWatcherAdapter;
import org.apache.commons.lang3.StringUtils;
import io.reactivex.rxjava3.functions.Consumer;

import static app.ui.util.ViewUtils2.setGone;
import static app.ui.util.ViewUtils2.setVisibilityFlag;
import static app.ui.util.ViewUtils2.setVisibleOrInvisible;

public class AnnotationInfosView extends DocumentDetailsView {

    public ImageView avatarView;
    public EditText annotationTitle;
    public ImageView dicoTypeIcon;
    public HighlightTextView highlightedText;
    public View highlightedTextArea;
    public View bubbleAndSharingArea;
    public ImageView bubble;
    public EditText noteContents;
    public TextView nbComments;
    public ImageView addCommentButton;
    public ImageView sketchNoteThumbnail;
    public View bookInfosView;
    public TextView saveButton;
    public View commentForm;
    public TextView submitComment;
    public EditText commentText;
    public RecyclerView commentsListView;
    /**
     * When true, the comment form opens expanded and the add-comment button is hidden; it is read
     * in mapViews.
     */
    public boolean commentMode;
    public SafeStdWebView remoteWebView;
    public ProgressBar progressBar;
    public View remoteWebViewContainer;

    public AnnotationInfosView(boolean fromReader, boolean commentMode, Annotation annotation, BookInfos bookInfos, CollectionManager<Annotation> documentService) {
        super(annotation, bookInfos, documentService, fromReader);
        this.commentMode = commentMode;
    }

    @Override
    public DeleteDocumentsTask createDeleteTask(DocumentPresenter presenter, Runnable cancelDeletion, Consumer onDelete) {
        return new DeleteAnnotationsTask(((AnnotationPresenter) presenter).activity, cancelDeletion, onDelete);
    }

    @Override
    public void bindDocument(DocumentPresenter presenter) {
        bind((AnnotationPresenter) presenter);
    }

    @Override
    public boolean canDelete() {
        // Deletion needs the same assignAccountId check as editing, and the annotation must also
        // not be new.
        return AppUtils.Helpers.assignAccountId((Annotation) document) && !((Annotation) document).isNew();
    }

    @Override
    public void updateSharing(DocumentPresenter presenter) {
        presenter.setShareView(document, sharedWithView);
    }

    @Override
    public boolean hasGlobalActions() {
        return AppUtils.Helpers.assignAccountId((Annotation) document);
    }

    @Override
    public void openDocument(DocumentPresenter presenter) {
        ((AnnotationPresenter) presenter).openOnReader((Annotation) document, bookInfos);
    }

    @Override
    public void onDocumentRemoved(DocumentPresenter presenter, RemoveTaskInfo taskInfo) {
        MnoActivity activity = ((AnnotationPresenter) presenter).activity;
        // Result code 2 lets the calling screen see that the annotation was removed; finish() runs
        // only after the id has been handled.
        activity.setResult(2);
        // The documentId is kept only when the cloud option is ARCHIVE; any other option clears it
        // on the in-memory annotation.
        if (taskInfo.options.cloudOptions != DeleteCloudOptions.ARCHIVE) {
            ((Annotation) document).documentId = null;
        }
        activity.finish();
    }

    public void bind(AnnotationPresenter presenter) {
        // The base binding runs first; the steps below then set the annotation-specific views and
        // some shared views, such as openBookButton, lastAccessView and progressArc.
        super.bindDocument(presenter);

        // The remote web view starts hidden; bindDictionaryIcon shows its container only when it
        // loads a web dictionary page.
        setGone(remoteWebViewContainer);

        Annotation annotation = (Annotation) document;
        if (annotationTitle != null) {
            presenter.bindTitle(annotation, annotationTitle, true);
        }

        // Stays null when there is no dictionary icon view; the highlighted-text and content
        // bindings below then act as if the annotation has no dictionary.
        Dictionary dictionary = null;
        if (dicoTypeIcon != null) {
            // Tags the icon with this view object so code that receives the icon can reach the
            // view.
            dicoTypeIcon.setTag(this);

            dictionary = presenter.bindDictionaryIcon(annotation, dicoTypeIcon, this.remoteWebView, progressBar, remoteWebViewContainer);
        }

        if (highlightedText != null) {
            presenter.bindHighlightedText(highlightedText, highlightedTextArea, bubbleAndSharingArea, annotation, dictionary);
        }

        presenter.setDate(lastAccessView, document.getLastUpdate());

        // open-in-reader button, only for a stored annotation placed in a known book
        if (annotation.hasStartPageIndex() && annotation.documentId != null && bookInfos != null) {
            setVisibilityFlag(openBookButton, !fromReader);
            openBookButton.setOnClickListener(new OpenOnReaderListener(presenter, annotation, bookInfos));
        }
        presenter.bindAvatar(annotation, avatarView);
        // The progress arc keeps its space (invisible rather than gone) when the annotation has no
        // start page.
        setVisibleOrInvisible(progressArc, annotation.hasStartPageIndex());
        if (annotation.hasStartPageIndex()) {
            // pageNumber is cast to int before it is passed on; the call is skipped when there is
            // no start page, and the arc is then invisible.
            AppUtils.Helpers.updatePageProgress((int) annotation.pageNumber, bookInfos, progressArc);
        }

        // The true argument keeps the text field visible even when it is blank, as long as the
        // content type is TEXT, so the owner can type into it.
        presenter.bindContent(noteContents, sketchNoteThumbnail, null, annotation, true, dictionary);
        // Draws the bubble icon in its unpressed state, tinted with the theme background colour.
        presenter.bindBubble(bubble, false, R.attr.themeBg);

        // only the annotation's owner may edit it
        if (!AppUtils.Helpers.assignAccountId(annotation)) {
            // The title is optional here too, as at the top of this method.
            noteContents.setEnabled(false);
            if (annotationTitle != null) {
                annotationTitle.setEnabled(false);
            }
        }

        // This runs after the open-in-reader check above, so the final visibility of the open
        // button repeats that check along with the reader condition.
        setVisibilityFlag(openBookButton, bookInfos != null && !fromReader && annotation.hasStartPageIndex() && annotation.documentId != null);
        // Book details are shown only when the annotation is linked to a known book.
        setVisibilityFlag(bookInfosView, bookInfos != null);

        // Passing true marks this as the annotation page, so the count stays visible even when it
        // is zero and gets a click listener.
        presenter.bindCommentCount(annotation, nbComments, true, commentsListView, commentForm);

        // The comment list starts hidden whatever the count; the listener just set on the count
        // view receives the list.
        setGone(commentsListView);

        submitComment.setOnClickListener(new SubmitCommentListener(this, presenter));
        saveButton.setOnClickListener(new SaveAnnotationListener(this, presenter));
        // Shown only under the same assignAccountId check that leaves the fields editable above.
        setVisibilityFlag(saveButton, AppUtils.Helpers.assignAccountId(annotation));
    }

    @Override
    public void mapViews(View view) {
        super.mapViews(view);
        avatarView = view.findViewById(R.id.avatar);
        annotationTitle = view.findViewById(R.id.annotation_title);

        dicoTypeIcon = view.findViewById(R.id.dico_type);
        highlightedText = view.findViewById(R.id.highlighted_text);
        highlightedTextArea = view.findViewById(R.id.highlighted_text_area);
        bubbleAndSharingArea = view.findViewById(R.id.bubble_and_sharing_area);
        bubble = view.findViewById(R.id.bubble);
        noteContents = view.findViewById(R.id.note_contents);
        nbComments = view.findViewById(R.id.nb_comments);
        addCommentButton = view.findViewById(R.id.add_comment);
        sketchNoteThumbnail = view.findViewById(R.id.sketch_note_thumbnail);
        bookInfosView = view.findViewById(R.id.book_infos);
        saveButton = view.findViewById(R.id.save_btn);
        commentForm = view.findViewById(R.id.comment_form);
        TextView cancelComment = view.findViewById(R.id.cancel_comment);
        submitComment = view.findViewById(R.id.submit_comment);
        commentText = view.findViewById(R.id.comment_text);
        remoteWebView = view.findViewById(R.id.remote_webwiew);
        progressBar = view.findViewById(R.id.progress);
        remoteWebViewContainer = view.findViewById(R.id.remote_webwiew_container);

        // Submit stays disabled while the comment is blank; commons isBlank treats whitespace-only
        // text as blank, so "   " keeps the button disabled.
        commentText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                submitComment.setEnabled(!StringUtils.isBlank(s.toString()));
            }
        });

        // The comment form and the add-comment button are exclusive: exactly one of them is
        // visible, depending on commentMode.
        setVisibilityFlag(commentForm, commentMode);
        setVisibilityFlag(addCommentButton, !commentMode);

        cancelComment.setOnClickListener(new CancelCommentListener(this));
        addCommentButton.setOnClickListener(new AddCommentListener(this));
        commentsListView = view.findViewById(R.id.comments_list_view);
        // Vertical and not reversed, so comments are laid out top to bottom in adapter order.
        commentsListView.setLayoutManager(new MnoLinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
    }
}
