package app.ui.util;

import android.os.Handler;

/**
 * Does nothing more than a normal Handler.
 */
public class UiHandler extends Handler {
}
