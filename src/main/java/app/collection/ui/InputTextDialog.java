package app.collection.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.ui.util.AlertDialogBuilder;

import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

/**
 * Dialog used to get a textual input from user.
 */
public class InputTextDialog {
    public EditText inputField;
    public final DialogHost dialogManager;
    public AlertDialog dialog;

    /**
     * Creates a new dialog used to get a textual input from user.
     *
     * @param textLabel the hint text
     * @param title     the title text
     * @param action    the validation listener to perform action when user validate input
     */
    public InputTextDialog(DialogHost mnoDialogManagerAware, String textLabel, String title, boolean isNumericInput, final Runnable action) {
        this.dialogManager = mnoDialogManagerAware;
        // The host must itself be a MnoLifecycleActivity, or this cast throws ClassCastException.
        Context activity = (MnoLifecycleActivity) mnoDialogManagerAware;
        Objects.requireNonNull(activity);

        View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_general_input_text, null);
        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(activity);
        builder.setView(inflate);
        builder.setTitle(title);
        // OK runs the action through RunnableDialogClickListener. Cancel has no listener and only
        // dismisses.
        builder.setPositiveButton(R.string.ok_label, new RunnableDialogClickListener(action));
        builder.setNegativeButton(R.string.cancel_label, null);

        EditText editText = (EditText) inflate.findViewById(R.id.input_text);
        // The layout holds a text field and a numeric field, and only one is visible. inputField
        // points at the visible one, so callers read from the right field.
        editText.setVisibility(isNumericInput ? View.GONE : View.VISIBLE);
        EditText numericEditText = (EditText) inflate.findViewById(R.id.numeric_input_text);
        numericEditText.setVisibility(isNumericInput ? View.VISIBLE : View.GONE);
        if (isNumericInput) {
            editText = numericEditText;
        }
        this.inputField = editText;
        this.inputField.setHint(textLabel);

        // The dialog is created here but not shown.
        this.dialog = builder.create();
    }
}
