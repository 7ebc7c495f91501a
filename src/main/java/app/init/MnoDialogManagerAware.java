package app.init;

import app.book.open.DialogHost;

/**
 * A dialog host that is also a screen of the app ({@link
 * com.ixrovel.android.library.activities.MnoLifecycleActivity}): dialogs shown through it are
 * tracked and dismissed with the screen.
 */
public interface MnoDialogManagerAware extends DialogHost {
}
