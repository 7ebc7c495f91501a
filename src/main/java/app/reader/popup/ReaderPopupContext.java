/*
 * Holds a context and a book reader presenter, plus an InputTextDialog field, settings, that stays
 * null until it is set.
 */
package app.reader.popup;

import android.content.Context;

import app.collection.ui.InputTextDialog;
import app.reader.epub.AbstractBookReader;

public class ReaderPopupContext {

    public final Context context;
    public final AbstractBookReader presenter;
    public InputTextDialog settings;

    public ReaderPopupContext(Context context, AbstractBookReader presenter) {
        this.context = context;
        this.presenter = presenter;
    }

}
