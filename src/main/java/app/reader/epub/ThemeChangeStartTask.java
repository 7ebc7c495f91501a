/*
 * Builds and shows an indeterminate progress dialog from the theme presenter's context, then
 * stores it in the shared holder so the task that applies the theme can later dismiss it.
 */
package app.reader.epub;

import android.app.ProgressDialog;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * A theme change starts: a progress dialog is shown until the new theme is applied.
 */
public final class ThemeChangeStartTask implements Runnable {
    public final ThemeablePresenter themePresenter;
    public final ThemeablePresenter.ThemeDialogHolder holder;

    public ThemeChangeStartTask(ThemeablePresenter themePresenter, ThemeablePresenter.ThemeDialogHolder holder) {
        this.themePresenter = themePresenter;
        this.holder = holder;
    }

    @Override
    public void run() {
        ProgressDialog dialog = new ProgressDialog(this.themePresenter.context);
        dialog.setIndeterminate(true);
        dialog.setMessage(this.themePresenter.context.getString(R.string.dialog_processing_message));
        dialog.show();
        // The dismissing tasks read this field, so this task must run before them for the dialog
        // to be closed.
        this.holder.dialog = dialog;
    }
}
