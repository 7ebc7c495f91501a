/*
 * Builds and shows the edit dialog for a book's title, publisher, series or file name. It keeps
 * the dialog's input views and OK button as fields that its listener and helper classes read back.
 * buildDialog inflates the layout and adds sorted autocomplete suggestions from the library for
 * publisher and series. It attaches one BookInfoDialogListener to every button, shows the dialog,
 * then fills the fields and posts the keyboard request. A second buildDialog call on the same
 * builder replaces the views that the first dialog's listener reads.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.metadata.model.Metadata2;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.TextWatcherAdapter;
import app.ui.util.ViewUtils2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BookInfosActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class BookInfosDialogBuilder {

    // Enables the OK button only while every visible field has text.
    public class ButtonStateWatcher extends TextWatcherAdapter {
        private ButtonStateWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A missing field counts as filled through the "ok" placeholder, so a dialog without a
            // number field only needs title text.
            String title = titleInput != null ? titleInput.getText().toString() : "ok";
            String number = numberInput != null ? numberInput.getText().toString() : "ok";
            positiveButton.setEnabled(title.length() > 0 && number.length() > 0);
        }
    }

    public final MnoActivity activity;
    public final BookInfos bookInfos;
    /**
     * Read by BookInfoDialogListener when the entered publisher or series is empty.
     */
    public Metadata2 metadata;
    public Metadata2 otherMetadata;
    /**
     * Set by each buildDialog call and read by the listener, the watcher and ShowKeyboardRunnable.
     */
    public AutoCompleteTextView titleInput;
    /**
     * May be null when the inflated layout has no view with the number id, and every reader checks
     * for that.
     */
    public EditText numberInput;
    /**
     * Set only after the dialog is shown, because AlertDialog creates its buttons at that point.
     */
    public Button positiveButton;

    public BookInfosDialogBuilder(MnoActivity activity, BookInfos bookInfos) {
        this.activity = activity;
        this.bookInfos = bookInfos;
    }

    /**
     * Turns metadata entries into a sorted array of their titles for autocomplete. For example,
     * entries titled B, A, C give the suggestions A, B, C.
     */
    public final ArrayAdapter<String> buildSuggestionAdapter(Collection<Metadata2> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Metadata2 metadata : list) {
            arrayList.add(metadata.getTitle());
        }
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);
        Arrays.sort(strArr);
        return new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, strArr);
    }

    /**
     * Entry point for one-field dialogs. No starting number is passed, so the number view keeps
     * the text from its layout.
     */
    public Dialog createDialog(BookInfosActivity.DialogType dialogType, String defaultValue, Consumer<String> consumer) {
        return buildDialog(defaultValue, null, dialogType, consumer);
    }

    /**
     * defaultNumberValue may be null. dialogType chooses the layout, the suggestions, the extra
     * button and the title.
     */
    public final Dialog buildDialog(String defaultValue, String defaultNumberValue, final BookInfosActivity.DialogType dialogType, Consumer<String> consumer) {
        BookInfoDialogListener bookInfoDialogListener;

        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(this.activity);
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Only SERIE uses the series layout; every other type, FILENAME included, uses the title
        // layout.
        View view = inflater.inflate(dialogType != BookInfosActivity.DialogType.SERIE ? R.layout.dialog_bookinfos_title : R.layout.dialog_bookinfos_serie, null);
        titleInput = view.findViewById(R.id.text1);
        this.numberInput = view.findViewById(R.id.number);
        // A null default shows an empty field. This runs before the watcher is attached, so it
        // does not change the button state.
        titleInput.setText(defaultValue == null ? "" : defaultValue);
        Collection list;
        // Suggestions come from the library's existing values of the same type. TITLE and FILENAME
        // get none.
        switch (dialogType) {
            case PUBLISHER:
                list = activity.application.libraryManager.bookSynchronizer.getDocumentsByType(TypeMetadata.PUBLISHER);
                titleInput.setAdapter(buildSuggestionAdapter(list));
                break;
            case SERIE:
                list = activity.application.libraryManager.bookSynchronizer.getDocumentsByType(TypeMetadata.SERIE);
                titleInput.setAdapter(buildSuggestionAdapter(list));
                break;
        }
        // One listener serves all three buttons and tells them apart by the button index. It keeps
        // the starting values so it can detect changes.
        bookInfoDialogListener = new BookInfoDialogListener(this, defaultValue, defaultNumberValue, dialogType, consumer);
        builder.setPositiveButton(R.string.ok_label, bookInfoDialogListener);
        builder.setNegativeButton(R.string.cancel_label, bookInfoDialogListener);
        // The delete button is offered only where BookInfoDialogListener has a neutral-button
        // action.
        if (dialogType == BookInfosActivity.DialogType.PUBLISHER || dialogType == BookInfosActivity.DialogType.SERIE) {
            builder.setNeutralButton(R.string.delete_label, bookInfoDialogListener);
        }
        builder.setView(view);

        Integer valueOf;

        // FILENAME and any type not listed get no dialog title.
        switch (dialogType) {
            case PUBLISHER:
                valueOf = R.string.publisher;
                break;
            case SERIE:
                valueOf = R.string.serie;
                break;
            case FILENAME:
                valueOf = null;
                break;
            case TITLE:
                valueOf = R.string.title_label;
                break;
            default:
                valueOf = null;
                break;
        }
        if (valueOf != null) {
            builder.setTitle(valueOf);
        }
        AlertDialog create = builder.create();
        // One watcher covers both fields, since it reads both again on every change.
        ButtonStateWatcher buttonstatewatcher = new ButtonStateWatcher();
        titleInput.addTextChangedListener(buttonstatewatcher);
        if (this.numberInput != null) {
            this.numberInput.addTextChangedListener(buttonstatewatcher);
        }
        // Showing comes before the button lookup below, because getButton returns the button only
        // once the dialog exists on screen.
        AppUtils.Helpers.showDialogOnUi(this.activity, create, false);
        this.positiveButton = create.getButton(DialogInterface.BUTTON_POSITIVE);
        // This runs after positiveButton is set, so any watcher callback it triggers finds the
        // button.
        AppUtils.Helpers.setTextAndSelectEnd(this.titleInput, defaultValue);
        if (this.titleInput != null) {
            // Posting to the field's queue makes the keyboard request run after the current UI
            // work, once the dialog is showing.
            this.titleInput.post(new ShowKeyboardRunnable(this));
        }
        // The number text is set last, so in a series dialog the watcher sees both values.
        if (defaultNumberValue != null) {
            ViewUtils2.setTextIfTextView(this.numberInput, defaultNumberValue);
        }
        return create;
    }
}
