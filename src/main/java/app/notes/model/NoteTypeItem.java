/*
 * Wraps a NoteType with a display label taken from the type's string resource. The same label
 * serves as both name and title.
 */
package app.notes.model;

import android.content.Context;

import app.core.model.Labeled;

import com.ixrovel.android.note.util.NoteType;

public class NoteTypeItem implements Labeled {
    public NoteType noteType;
    public String label;

    public NoteTypeItem(Context context, NoteType noteType) {
        this.noteType = noteType;
        // The label is resolved once through the given context, so later resource or locale
        // changes are not reflected.
        this.label = context.getString(noteType.textId);
    }

    @Override // app.core.model.Labeled
    public String getName() {
        return this.label;
    }

    @Override // app.core.model.Labeled
    public String getTitle() {
        return this.label;
    }
}
