/*
 * Re-applies sticky immersive flags to the controller's frame layout. It is the controller's
 * hideUiTask, which the system UI visibility listener posts through the controller's handler when
 * the bars reappear.
 */
package app.reader.chrome;

import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import app.ui.util.ViewUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ImmersiveModeTask implements Runnable {
    public final ReaderChromeController owner;

    public ImmersiveModeTask(ReaderChromeController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        var controller = owner;
        // All three conditions must hold: if the navigation menu is showing, or the preference
        // leaves the status bar visible, the task does nothing.
        if (controller.isImmersiveSupported() && !controller.navigationState.menuVisible && controller.preferences.statusBarHidden()) {
            // These are the bits the listener tests, so a callback reporting them won't post this
            // task again.
            controller.frameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            var info = new Rect(0, 0, 0, 0);
            controller.findViewById(R.id.toggle_sliding_drawer);
            Button bookreaderPageNumberOverlay = (Button) controller.findViewById(R.id.bookreader_pagenumber_overlay);
            if (bookreaderPageNumberOverlay != null) {
                int bottom = info.bottom;
                info.bottom = ViewUtils.dpToPx(10) + bottom;
            }
        }
    }
}
