/*
 * Forwards a click on the panel's sync button to the reader context as a selected option.
 */
package app.main.android.reader.actions;

import android.view.View;

import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

/**
 * The panel's sync button runs the reader's sync option.
 */
public final class SyncClickListener implements View.OnClickListener {
    public final ReaderAnnotationsPanel.TabContentCreator creator;

    public SyncClickListener(ReaderAnnotationsPanel.TabContentCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View view) {
        // The button's own view id is passed as the option id, so it must match an option the
        // reader context handles.
        creator.panel.readerContext.onOptionSelected(view.getId(), view);
    }
}
