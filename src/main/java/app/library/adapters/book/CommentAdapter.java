/*
 * Lists a tree of comment nodes (AnnotationNode) in a RecyclerView on top of TreeAdapter2. flatten
 * is called before each positional lookup into nodes. Every bind puts the row in read mode, shows
 * the comment text parsed from HTML, loads the author's avatar and name through the cloud share
 * service, and formats the creation date. New cancel and submit listeners receive the adapter and
 * the holder, and submit also receives the comment. setEditMode switches one holder between its
 * read views and its edit views.
 */
package app.library.adapters.book;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.library.document.Comment;
import app.document.service.CommentService;
import app.io.zip.StringUtils;
import app.reader.request.AnnotationNode;
import app.share.avatar.AndroidUserAvatarUtils;
import app.sharing.CloudShareService;
import app.ui.util.TreeAdapter2;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.ui.adapters.CommentViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.Date;
import java.util.Objects;

public class CommentAdapter extends TreeAdapter2 {
    public final Context context;
    public final LayoutInflater inflater;
    public final CommentListener listener;
    public final CloudShareService cloudShareService;
    public final CommentService<Annotation> commentService;

    public interface CommentListener {
        void onCommentsChanged();
    }

    public CommentAdapter(Context context, CloudShareService cloudShareService, CommentService<Annotation> commentService, AnnotationNode annotationNode, CommentListener commentListener) {
        super(annotationNode, annotationNode, true);
        this.context = context;
        this.cloudShareService = cloudShareService;
        this.commentService = commentService;
        this.listener = commentListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * With editing true, the edit field and detailed view are shown and the text, overflow button,
     * date, owner and separator are hidden; false does the reverse. Both the text view and the
     * edit field are refilled from comment.text on each call, so anything typed but not saved is
     * replaced.
     */
    public void setEditMode(boolean editing, CommentViewHolder commentViewHolder) {
        AnnotationNode annotationNode = commentViewHolder.treeComment;
        Comment comment = annotationNode.comment;
        ViewUtils2.setVisibilityFlag(commentViewHolder.commentTextEdit, editing);
        ViewUtils2.setVisibilityFlag(commentViewHolder.detailedView, editing);
        ViewUtils2.setVisibilityFlag(commentViewHolder.text, !editing);
        ViewUtils2.setVisibilityFlag(commentViewHolder.mOverFlowBtn, !editing);
        ViewUtils2.setVisibilityFlag(commentViewHolder.created, !editing);
        ViewUtils2.setVisibilityFlag(commentViewHolder.owner, !editing);
        ViewUtils2.setVisibilityFlag(commentViewHolder.separator, !editing);
        commentViewHolder.text.setText(Html.fromHtml(comment.text));
        commentViewHolder.commentTextEdit.setText(Html.fromHtml(comment.text));
    }

    @Override
    public long getItemId(int position) {
        // flatten runs before indexing so that nodes holds the tree in its current row order.
        flatten();
        return ((AnnotationNode) ((TreeNodeHolder) nodes.get(position)).node).getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
        flatten();
        AnnotationNode annotationNode = (AnnotationNode) ((TreeNodeHolder) nodes.get(position)).node;
        Comment comment = annotationNode.comment;
        // The holder keeps its node so that setEditMode and the click listeners can reach the
        // comment.
        commentViewHolder.treeComment = annotationNode;

        // A recycled holder that was left in edit mode is always shown in read mode again.
        setEditMode(false, commentViewHolder);

        GroupMember member = this.cloudShareService.getMember(comment.authorUuid);
        ImageView imageView = commentViewHolder.avatar;
        Drawable drawable = AppCompatResources.getDrawable(imageView.getContext(), R.drawable.default_avatar_icon);
        Rect imageBounds = ViewUtils2.getImageBounds(imageView);
        // The default avatar drawable is handed to the loader as the fallback, and whichever
        // drawable comes back is set through the callback.
        AndroidUserAvatarUtils.loadAvatar(imageView.getContext(), imageBounds, member, drawable, loaded -> imageView.setImageDrawable(loaded));

        EditText editText = commentViewHolder.commentTextEdit;
        Objects.requireNonNull(commentViewHolder.treeComment);
        // The edit field is hidden again after the avatar call, matching setEditMode(false).
        ViewUtils2.setVisibilityFlag(editText, false);

        // A null member, meaning no member was found for the author's UUID, is treated as the
        // current user and shown with the "me" string.
        boolean isMine = member == null || member.isMe();
        String string = isMine ? this.context.getString(R.string.me) : member.getDisplayName();
        ViewUtils2.setInvisibilityFlag(commentViewHolder.mOverFlowBtn, isMine);
        commentViewHolder.owner.setText(string);
        TextView textView = commentViewHolder.created;
        Date date = comment.created;
        // A null date or a time of 0 ms gives an empty field instead of a formatted date.
        textView.setText((date == null || date.getTime() == 0) ? "" : StringUtils.formatDate(this.context, comment.created));

        // Both listeners are created anew on each bind, so they always refer to this row's current
        // comment.
        ViewUtils2.clicks(commentViewHolder.cancel, new CommentCancelListener(this, commentViewHolder));
        ViewUtils2.clicks(commentViewHolder.submit, new CommentSaveListener(this, comment, commentViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A single layout is used whatever viewType is passed. ButterKnife binds the holder's
        // annotated fields to views in that layout.
        View view = this.inflater.inflate(R.layout.list_comment_item, viewGroup, false);
        CommentViewHolder commentViewHolder = new CommentViewHolder(this, null, view, null);
        ButterKnife.bind(commentViewHolder, view);
        return commentViewHolder;
    }
}
