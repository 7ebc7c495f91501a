/*
 * Layout listener for MnoFrameLayout that only keeps a reference to its owning ReaderChromeBase
 * and declares no methods of its own.
 */
package app.reader.chrome;

import com.ixrovel.widgets.MnoFrameLayout;

public class FrameLayoutListener implements MnoFrameLayout.OnLayoutListener {
    public final ReaderChromeBase owner;

    public FrameLayoutListener(final ReaderChromeBase owner) {
        this.owner = owner;
    }
}
