/*
 * Builds a comment tree for one annotation. The root constructor leaves id -1 and depth 0, fetches
 * the annotation's top-level comments, and wraps each in a child node at depth 1. It then sorts
 * the children with a SortOrderComparator bound to the root. Child nodes load no comments of their
 * own.
 */
package app.reader.request;

import app.document.service.CommentService;
import app.library.document.Comment;
import app.ui.util.TreeNode;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.Collections;
import java.util.List;

public class AnnotationNode extends TreeNode<AnnotationNode> {

    public final int id;
    public AnnotationNode parent;
    public Comment comment;
    public CommentService<Annotation> commentService;
    public int depth;

    public AnnotationNode(CommentService<Annotation> commentService, Annotation annotation) {
        this.commentService = commentService;
        id = -1;
        List<Comment> comments = this.commentService.findTopLevelComments(annotation);
        for (Comment comment : comments) {
            AnnotationNode child = new AnnotationNode(this, comment, this.commentService, this.depth + 1);
            this.children.add(child);
        }

        if (!this.children.isEmpty()) {
            Collections.sort(this.children, new SortOrderComparator(this));
        }
    }

    public AnnotationNode(AnnotationNode parent, Comment comment, CommentService<Annotation> commentService, int depth) {
        this.parent = parent;
        this.comment = comment;
        this.commentService = commentService;
        this.depth = depth;
        this.id = comment.id;
    }

    @Override
    public Long getId() {
        // Widens the int id to the Long that TreeNode expects; the root reports -1.
        return Integer.valueOf(id).longValue();
    }

}
