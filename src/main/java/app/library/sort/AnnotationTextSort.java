/*
 * Orders annotations by their displayed text using a case- and accent-sensitive collator, with the
 * annotation's hash key breaking ties.
 */
package app.library.sort;

import app.annotation.BookSynchronizer;
import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.NotebookActivity;

import java.text.Collator;

public class AnnotationTextSort extends SortBase<Annotation> {

    public final AnnotationSort.AnnotationProvider provider;

    public final Collator collator;

    public AnnotationTextSort(AnnotationSort.AnnotationProvider provider, String defaultKey) {
        super(defaultKey);
        this.provider = provider;
        this.collator = Collator.getInstance();
        // Tertiary strength makes base letters, accents and case all significant.
        this.collator.setStrength(Collator.TERTIARY);
    }

    @Override
    public String getSortKey(Annotation object) {
        String text = getNoteText(object);
        // Keys are the first 16 characters of the text, or empty.
        return text.length() == 0 ? "" : StringUtils.truncate(text, 16);
    }

    @Override
    public int compare(Annotation firstNote, Annotation secondNote) {
        int comparison = collator.compare(getNoteText(firstNote), getNoteText(secondNote));
        if (comparison == 0) {
            // equal texts: fall back to the identifier
            return firstNote.hashKey().compareTo(secondNote.hashKey());
        }
        return comparison;
    }

    public String getNoteText(Annotation note) {
        String noteText = "";
        if (note != null) {
            noteText = note.contentText;
            // A blank note falls back to the first 20 characters of a highlight's text, or
            // otherwise to its book's name when pageIndex is set.
            if (StringUtils.isBlank(noteText)) {
                if (note.isHighlight()) {
                    noteText = StringUtils.truncate(note.text, 20);
                } else if (note.pageIndex != null) {
                    BookInfos bookInfos = ((BookSynchronizer) ((NotebookActivity) provider).getAnnotationFormat()).findBookOf(note);
                    if (bookInfos != null) {
                        noteText = bookInfos.getName2();
                    }
                }
            }
            // Null from any source becomes empty, so the collator never receives null from this
            // method.
            if (noteText == null) {
                noteText = "";
            }
        }

        return noteText;
    }

}
