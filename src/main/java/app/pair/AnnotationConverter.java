/*
 * Contract that maps one reader Annotation to a list of library Comment entries.
 */
package app.pair;

import app.library.document.Comment;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.List;

public interface AnnotationConverter {
    List<Comment> toBookmarks(Annotation annotation);
}
