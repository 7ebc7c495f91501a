/*
 * Copies the comment row's ten views into the holder's fields and clears them in unbind. Every
 * lookup uses findRequiredView, so a missing id fails at bind time with an exception naming the
 * field. castView adds a class check for the typed fields. The base binding runs first and is
 * released last.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class CommentViewHolder_ViewBinding extends ViewHolder_ViewBinding {
    private CommentViewHolder target;

    @UiThread
    public CommentViewHolder_ViewBinding(CommentViewHolder commentViewHolder, View view) {
        super(commentViewHolder, view);
        this.target = commentViewHolder;
        // summaryView, detailedView and separator are plain Views, so they need no castView.
        commentViewHolder.summaryView = Utils.findRequiredView(view, R.id.summary_item_layout, "field 'summaryView'");
        commentViewHolder.detailedView = Utils.findRequiredView(view, R.id.details, "field 'detailedView'");
        commentViewHolder.separator = Utils.findRequiredView(view, R.id.separator, "field 'separator'");
        // The typed fields are checked twice: first that the id exists, then that the view has the
        // expected class; either failure throws.
        commentViewHolder.avatar = Utils.castView(Utils.findRequiredView(view, R.id.author_avatar, "field 'avatar'"), R.id.author_avatar, "field 'avatar'", ImageView.class);
        commentViewHolder.text = Utils.castView(Utils.findRequiredView(view, R.id.comment_item_text, "field 'text'"), R.id.comment_item_text, "field 'text'", TextView.class);
        commentViewHolder.owner = Utils.castView(Utils.findRequiredView(view, R.id.owner, "field 'owner'"), R.id.owner, "field 'owner'", TextView.class);
        commentViewHolder.created = Utils.castView(Utils.findRequiredView(view, R.id.created, "field 'created'"), R.id.created, "field 'created'", TextView.class);
        commentViewHolder.commentTextEdit = Utils.castView(Utils.findRequiredView(view, R.id.comment_text, "field 'commentTextEdit'"), R.id.comment_text, "field 'commentTextEdit'", EditText.class);
        commentViewHolder.submit = Utils.castView(Utils.findRequiredView(view, R.id.submit_comment, "field 'submit'"), R.id.submit_comment, "field 'submit'", Button.class);
        commentViewHolder.cancel = Utils.castView(Utils.findRequiredView(view, R.id.cancel_comment, "field 'cancel'"), R.id.cancel_comment, "field 'cancel'", Button.class);
    }

    @Override
    public void unbind() {
        CommentViewHolder commentViewHolder = this.target;
        if (commentViewHolder == null) {
            // A second unbind throws, because target was cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        commentViewHolder.summaryView = null;
        commentViewHolder.detailedView = null;
        commentViewHolder.separator = null;
        commentViewHolder.avatar = null;
        commentViewHolder.text = null;
        commentViewHolder.owner = null;
        commentViewHolder.created = null;
        commentViewHolder.commentTextEdit = null;
        commentViewHolder.submit = null;
        commentViewHolder.cancel = null;
        // The base binding is released only after all ten subclass fields are cleared.
        super.unbind();
    }
}
