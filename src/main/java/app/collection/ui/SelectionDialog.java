/*
 * Builds and shows the selection dialog, either as an AlertDialog around the inflated layout or as
 * a plain Dialog with the layout as its content. createDialog fixes the order: create the dialog,
 * find the dialog_container view, run initPanel, set the cancel listener, run bindPanel, and show
 * the plain dialog last. The constructor reads sync settings and the cloud service from the
 * application. isCheckboxChecked uses them to report the sync box as checked whenever a valid
 * subscription syncs all books.
 */
package app.collection.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.cloud.client.CloudService;
import app.core.model.Entity;
import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.prefs.DefaultPrefsHolder;
import app.sync.prefs.SyncBookSettings;
import app.ui.util.AlertDialogBuilder;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Une fenêtre de sélection d'une liste d'objets avec la possibilité de faire
 * une sélection multiple.
 */
public class SelectionDialog<T extends Entity> extends BaseSelectionDialog<T> {

    public final DialogHost manager;
    public boolean alertStyle;
    public Dialog dialog;
    public int titleRes;
    public Object[] titleArgs;
    public String listMessage;
    public final SyncBookSettings syncManager;
    public final CloudService cloudSettings;

    public SelectionDialog(DialogHost manager) {
        super(manager);
        this.manager = manager;
        SharedPreferences preferences2 = BookariApplication.instance.getPreferences();
        this.syncManager = new SyncBookSettings(new DefaultPrefsHolder(preferences2),
                BookariApplication.instance.libraryManager.bookSynchronizer
        );

        this.cloudSettings = BookariApplication.instance.libraryManager.cloudService;
        // A plain Dialog is the default; set alertStyle before createDialog to get the alert form.
        this.alertStyle = false;
    }

    @Override
    public void dismissDialog() {
        // Dismissal goes through the host helper, so it applies to whichever dialog createDialog
        // made.
        AppUtils.Helpers.dismissDialog(manager, dialog);
    }

    @Override
    public boolean isCheckboxChecked(final View checkbox) {
        // With a valid subscription and sync-all on, the flag is true whatever the checkbox shows,
        // so chooseListener then receives true as diff.
        if (cloudSettings.isSubscriptionValid() && syncManager.isSyncAllBooks()) {
            return true;
        }
        return super.isCheckboxChecked(checkbox);
    }

    @Override
    @SuppressWarnings("java:S4276")
    public <V extends View> V findView(@IdRes final int id) {
        // In alert style the close control is the dialog's neutral button. That button exists
        // only once the dialog is shown.
        if (alertStyle && id == R.id.close) {
            return (V) ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
        }
        // Outside alert style, lookups search the dialog, so dialog must exist before initPanel
        // runs.
        return dialog.findViewById(id);
    }

    public Dialog createDialog() {
        if (alertStyle) {
            // Alert dialog built from the layout
            final AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(context);
            /*
             * provide your own view. We must inflate to find the toolbar from it.
             */
            final View view = LayoutInflater.from(context).inflate(layoutId, null);

            // then set the title on the toolbar, if the layout has one
            final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                // The title is formatted from titleRes with titleArgs, and the toolbar's
                // navigation icon is removed.
                toolbar.setTitle(context.getString(titleRes, titleArgs));
                toolbar.setNavigationIcon(null);
            } else {
                builder.setTitle(context.getString(titleRes, titleArgs));
            }

            final TextView messageView = view.findViewById(R.id.folder_list_message);
            // The layout's message keeps its inflated text unless listMessage has non-blank text.
            if (messageView != null && StringUtils.isNotBlank(listMessage)) {
                messageView.setText(listMessage);
            }

            // listLayout is used as the positive button's label resource.
            builder.setPositiveButton(listLayout, new ConfirmClickListener(this));

            builder.setNeutralButton(closeLabel, new NegativeClickListener(this));

            builder.setOnCancelListener(new CancelListener(this));
            builder.setView(view);

            AlertDialog dialog1 = builder.create();
            // The alert form is shown before initPanel, so the neutral button that findView
            // returns for R.id.close exists when the panel is built.
            AppUtils.Helpers.showDialogOnUi(manager, dialog1, false);
            dialog = dialog1;
        } else {
            dialog = new Dialog(context);
            dialog.setTitle(context.getString(titleRes, titleArgs));
            dialog.setContentView(layoutId);
        }
        // dialog_container becomes dialogView for the panel, while findView itself searches the
        // whole dialog.
        dialogView = dialog.findViewById(R.id.dialog_container);

        initPanel();

        // This is set before bindPanel, and it applies to both dialog forms.
        dialog.setOnCancelListener(new DismissListener(this));
        bindPanel(panel);

        final Dialog result = dialog;
        if (!alertStyle) {
            // The plain dialog is shown only after its panel is bound.
            AppUtils.Helpers.showDialogOnUi(manager, result, false);
        }
        return result;
    }
}
