/*
 * Adapts the search3 annotation matcher to the Validator interface: each item is cast to
 * Annotation and accepted when the matcher matches it against the search text. Items that are not
 * Annotations throw ClassCastException.
 */
package app.reader.filter;

import app.io.zip.Validator;

import com.hw.cookie.ebookreader.model.Annotation;

public class AnnotationSearchFilter implements Validator {
    public final String searchText;
    public app.reader.search3.AnnotationSearchFilter matcher;

    public AnnotationSearchFilter(String toSearch) {
        super();
        this.searchText = toSearch;
        matcher = new app.reader.search3.AnnotationSearchFilter();
    }

    @Override
    public boolean isValid(Object item) {
        Annotation annotation = (Annotation) item;
        return matcher.apply(annotation, searchText);
    }
}
