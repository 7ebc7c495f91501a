/*
 * Side panel listener that holds the reader and a view. It declares no methods of its own.
 */
package app.reader.actions;

import android.view.View;

import com.ixrovel.android.reader.views.AbstractSidePanel;

public final class PanelListener implements AbstractSidePanel.Listener {
    public final View view;
    public final BaseReaderView reader;

    public PanelListener(BaseReaderView baseReaderView, View view) {
        this.reader = baseReaderView;
        this.view = view;
    }
}
