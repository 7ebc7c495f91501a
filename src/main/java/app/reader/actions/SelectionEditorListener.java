/*
 * Magnifier bitmap portion provider that holds the reader it serves. It adds no methods of its
 * own.
 */
package app.reader.actions;

import com.ixrovel.android.reader.views.SelectionEditorView;

public final class SelectionEditorListener implements SelectionEditorView.MagnifierBitmapPortionProvider {
    public final BaseReaderView reader;

    public SelectionEditorListener(BaseReaderView baseReaderView) {
        this.reader = baseReaderView;
    }
}
