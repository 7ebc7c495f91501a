package app.reader.request;

import java.util.Comparator;

public final class SortOrderComparator implements Comparator {
    public final AnnotationNode item;

    public SortOrderComparator(AnnotationNode annotationNode) {
        this.item = annotationNode;
    }

    /**
     * When item is at depth 0, comments sort by creation date descending. At other depths they sort
     * ascending.
     */
    public final int compare(Object o1, Object o2) {
        AnnotationNode annotationNode1 = (AnnotationNode) o1;
        AnnotationNode annotationNode = (AnnotationNode) o2;
        return item.depth == 0 ? annotationNode1.comment.created.compareTo(annotationNode.comment.created) * -1 : annotationNode1.comment.created.compareTo(annotationNode.comment.created);
    }
}
