package app.main.android.reader.actions;

import android.widget.CompoundButton;

import com.ixrovel.android.reader.views.AbstractSidePanel;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

/**
 * The pin toggle keeps the panel beside the page (pinned) or lets it float over it (opened).
 */
public final class PinCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ReaderAnnotationsPanel.TabContentCreator creator;

    public PinCheckedListener(ReaderAnnotationsPanel.TabContentCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        creator.panel.applyMode(checked ? AbstractSidePanel.Mode.PINNED : AbstractSidePanel.Mode.OPENED);
    }
}
