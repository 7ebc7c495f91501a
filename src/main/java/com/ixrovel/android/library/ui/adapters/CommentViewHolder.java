/*
 * Holds one row of a comment tree; each row wraps an AnnotationNode whose comment is shown. Edit
 * asks the adapter to put this row into edit mode. Delete removes the comment from storage and
 * detaches it from the tree, then refreshes the adapter and notifies the adapter's listener. All
 * view fields are bound as required views, so the row layout must contain every id.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.request.AnnotationNode;
import app.pair.SelectionCallback;
import app.library.adapters.book.CommentAdapter;
import app.library.adapters.book.CommentMenuDeleteListener;
import app.library.adapters.book.CommentMenuEditListener;
import app.library.adapters.book.MenuEntry;
import app.cache.store.DiscussionDao;
import app.library.document.Comment;
import app.document.service.CommentService;
import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.hw.cookie.synchro.model.DeleteMode;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class CommentViewHolder extends ViewHolder {
    /**
     * A typed copy of the adapter, so this holder reaches CommentAdapter members without casting
     * the base class's adapter.
     */
    private final CommentAdapter adapter;
    @BindView(R.id.cancel_comment)
    public Button cancel;
    @BindView(R.id.comment_text)
    public EditText commentTextEdit;
    @BindView(R.id.created)
    public TextView created;
    @BindView(R.id.details)
    public View detailedView;
    @BindView(R.id.owner)
    public TextView owner;
    @BindView(R.id.separator)
    public View separator;
    @BindView(R.id.submit_comment)
    public Button submit;
    @BindView(R.id.author_avatar)
    public ImageView avatar;
    @BindView(R.id.summary_item_layout)
    public View summaryView;
    @BindView(R.id.comment_item_text)
    public TextView text;
    /**
     * Must be set before deleteComment runs, and its parent must not be null, since that method
     * removes it from parent.children.
     */
    public AnnotationNode treeComment;

    public CommentViewHolder(CommentAdapter commentAdapter, SelectionCallback multiSelectListener, View view, ItemSelector multiSelector) {
        super(commentAdapter, multiSelectListener, view, multiSelector);
        this.adapter = commentAdapter;
    }

    /**
     * The menu item is ignored; returning true marks the click as consumed.
     */
    public boolean editComment(MenuItem item) {
        this.adapter.setEditMode(true, this);
        return true;
    }

    public boolean deleteComment(MenuItem item) {
        CommentAdapter adapter = this.adapter;
        Comment comment = this.treeComment.comment;
        CommentService commentService = adapter.commentService;
        Integer parentId = comment.getAnswerToId();
        // A top-level comment takes its whole discussion with it
        if (parentId == null || parentId.intValue() == 0) {
            // The discussion is found by the comment's discussionId and deleted. For example,
            // answerToId 0 deletes the discussion and then the comment, while answerToId 12
            // deletes only the comment.
            DiscussionDao discussionDao = commentService.discussionDao;
            discussionDao.delete(discussionDao.findById(comment.discussionId));
        }
        // WITHOUT_DEPS is passed, so only this comment record is deleted here.
        commentService.commentDao.delete(comment, DeleteMode.WITHOUT_DEPS);
        commentService.forgetId(comment.documentId);
        AnnotationNode treeComment = this.treeComment;
        // Detaches the node from its parent's children so the in-memory tree matches storage.
        treeComment.parent.children.remove(treeComment);
        // The adapter's node list is dropped before the refresh and before the listener is told,
        // so both run after the tree has changed.
        adapter.nodes = null;
        adapter.notifyDataSetChanged();
        adapter.listener.onCommentsChanged();
        return true;
    }

    @Override
    public void populateMenuItems(List<MenuEntry> menuItemModels) {
        // Edit comes before Delete; each listener receives this holder.
        menuItemModels.add(new MenuEntry(this.context, R.string.edit_label, R.drawable.ic_menu_edit, new CommentMenuEditListener(this)));
        menuItemModels.add(new MenuEntry(this.context, R.string.delete_label, R.drawable.ic_delete, new CommentMenuDeleteListener(this)));
    }
}
