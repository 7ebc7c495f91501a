/*
 * Lazily inflates a panel from a view stub. The first getPanel call inflates the stub, wraps the
 * view through the overridable createPanel and calls onPanelCreated once, and later calls return
 * the same panel. disable affects only a panel that has already been created.
 */
package app.reader.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.ixrovel.android.library.view.reader.Panel;

public abstract class PanelController {
    public Context context;
    public final ViewStub panelStub;
    public Panel panel;

    public abstract void onPanelCreated(Panel panel);

    public PanelController(ViewStub panelStub) {
        this.panelStub = panelStub;
        this.context = panelStub.getContext();
    }

    public Panel createPanel(View panelView) {
        return new Panel(panelView);
    }

    public Panel getPanel() {
        if (this.panel == null) {
            this.panel = createPanel(this.panelStub.inflate());
            onPanelCreated(this.panel);
        }
        return this.panel;
    }

    public void disable() {
        if (this.panel != null) {
            this.panel.setState(Panel.State.Disabled);
        }
    }
}
