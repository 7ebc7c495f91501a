/*
 * Decides whether an Annotation matches a NoteTypeItem criterion, mostly by comparing content
 * types.
 */
package app.notes.model;

import app.core.model.PairFilter;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.note.util.NoteType;

public class NoteTypeFilter implements PairFilter {
    @Override // app.core.model.PairFilter
    public boolean apply(Object note, Object noteTypeCriterion) {
        Annotation annotation = (Annotation) note;
        NoteType noteType = ((NoteTypeItem) noteTypeCriterion).noteType;
        // The NoteType constant at ordinal 3 matches by the highlight flag; every other constant
        // compares the annotation's content type with the type's contentType.
        if (noteType.ordinal() != 3) {
            return annotation.getContentType() == noteType.contentType;
        }
        return annotation.isHighlight();
    }
}
