/*
 * Input filter for the collection name field that shows a toast through the editor's context when
 * inserted text contains '/'.
 */
package app.collection.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

/**
 * Rejects any input containing a slash and warns the user.
 */
public final class SlashInputFilter implements InputFilter {
    public final CollectionEditor editor;

    public SlashInputFilter(CollectionEditor collectionEditor) {
        this.editor = collectionEditor;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Objects.requireNonNull(this.editor);
        // Only the inserted range from start to end is scanned. The first slash drops the whole
        // insertion, so pasting "a/b" inserts nothing, while returning null accepts the text
        // unchanged.
        while (start < end) {
            if (source.charAt(start) == '/') {
                Toast.makeText(this.editor.context, R.string.collection_invalid_character_slash, Toast.LENGTH_SHORT).show();
                return "";
            }
            start++;
        }
        return null;
    }
}
