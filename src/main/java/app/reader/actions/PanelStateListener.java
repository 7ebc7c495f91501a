/*
 * Keeps the touch dispatcher's default state in step with the panel. A disabled panel flushes the
 * default state, and every other panel state makes Selection the default.
 */
package app.reader.actions;

import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.android.reader.views.TouchDispatcher;

import java.util.Objects;

public final class PanelStateListener implements Panel.StateListener {
    public final BaseReaderView reader;

    public PanelStateListener(BaseReaderView baseReaderView) {
        this.reader = baseReaderView;
    }

    @Override
    public final void onStateChanged(Panel.State state) {
        BaseReaderView reader = this.reader;
        Objects.requireNonNull(reader);
        if (state == Panel.State.Disabled) {
            reader.touchDispatcher.flushDefaultState();
        } else {
            reader.touchDispatcher.setDefaultState(TouchDispatcher.State.Selection);
        }
    }
}
