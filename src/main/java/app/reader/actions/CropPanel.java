package app.reader.actions;

import android.view.View;
import android.view.ViewStub;

import app.reader.epub.CropTilePresenter;

import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.android.reader.views.CropView;

/**
 * Manual crop panel over the page: its layout is inflated from the stub the first time the panel
 * is shown, and the subclass binds the CropView and its buttons in onViewInflated.
 */
public abstract class CropPanel extends PanelController {
    public final ReaderActivityHost readerView;
    public final CropTilePresenter presenter;
    public CropView cropView;

    public CropPanel(ReaderActivityHost readerView, CropTilePresenter presenter, ViewStub panelStub) {
        super(panelStub);
        this.readerView = readerView;
        this.presenter = presenter;
    }

    public abstract void onViewInflated(View view);

    @Override
    public void onPanelCreated(Panel panel) {
        onViewInflated(panel.area);
    }

    public void show() {
        getPanel().setState(Panel.State.Enabled);
    }

    public void closePanel() {
        disable();
        this.readerView.refresh();
    }

    public void close() {
        closePanel();
    }
}
