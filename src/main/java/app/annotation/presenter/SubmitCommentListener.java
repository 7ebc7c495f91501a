package app.annotation.presenter;

import android.view.View;

import app.cache.store.DiscussionDao;
import app.library.document.Comment;
import app.library.document.Discussion;

import com.hw.cookie.document.model.CommentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;
import java.util.List;

import static app.ui.util.ViewUtils2.setGone;
import static app.ui.util.ViewUtils2.setVisibilityFlag;

/**
 * Saves the written text as a new comment of the annotation by the signed-in account (kept, with
 * the discussion, under the note owner's account, so a contact's note gets it sent to the
 * contact), then closes the form and refreshes the comment count and list.
 */
public final class SubmitCommentListener implements View.OnClickListener {
    public final AnnotationInfosView holder;
    public final AnnotationPresenter presenter;

    public SubmitCommentListener(AnnotationInfosView holder, AnnotationPresenter presenter) {
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        AnnotationInfosView holder = this.holder;
        AnnotationPresenter presenter = this.presenter;
        Annotation annotation = (Annotation) holder.document;
        String text = holder.commentText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        Integer userUuid = presenter.sharingService2.getSubscription().getAccountUuid();
        Comment comment = new Comment();
        comment.syncType = SynchroType.ANNOTATION;
        comment.documentId = annotation.documentId;
        comment.accountUuid = annotation.accountUuid;     // the note's owner, as Comment(DocumentInfo, userUuid) takes it
        comment.synchroState = annotation.getSynchroState();     // synced with its note, kept local with a local one
        comment.authorUuid = userUuid;
        comment.text = text;
        comment.commentType = CommentType.COMMENT;
        comment.created = new Date();
        comment.modified = comment.created;
        // The comment goes into the annotation's discussion, opened here on its first comment.
        DiscussionDao discussionDao = presenter.commentCounts.discussionDao;
        List<Discussion> discussions = discussionDao.findByDocument(annotation);
        Discussion discussion = discussions.isEmpty() ? new Discussion() : discussions.get(0);
        if (discussion.id == null) {
            discussion.documentId = annotation.documentId;
            discussion.syncType = SynchroType.ANNOTATION;
            discussion.accountUuid = annotation.accountUuid;
            discussion.synchroState = comment.synchroState;
            discussionDao.save(discussion);
            discussionDao.synchroDao.upsert(discussion, discussionDao.type, SynchroAction.UPDATE);
        }
        comment.discussionId = discussion.id;
        presenter.commentCounts.saveComment(comment);
        presenter.commentCounts.forgetId(annotation.documentId);

        holder.commentText.setText("");
        holder.commentMode = false;
        setGone(holder.commentForm);
        setVisibilityFlag(holder.addCommentButton, true);
        presenter.bindCommentCount(annotation, holder.nbComments, true, holder.commentsListView, holder.commentForm);
        presenter.setupComments(annotation, holder.commentsListView, holder.nbComments, holder.commentForm);
    }
}
