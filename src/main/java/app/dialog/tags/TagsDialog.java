/*
 * Builds and shows the dialog that adds a tag to a set of documents. show wires a text field, with
 * autocomplete from existing tag names, to an Add button whose TagAddCallback does the tagging. A
 * Cancel button with a DialogCancelListener ends selection mode. The multi-select listener and
 * refresh action stored here are read by those two listeners, not by this class.
 */
package app.dialog.tags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.collection.ui.MetadataEditDialog;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.pair.SelectionCallback;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ButtonEnabler;
import app.ui.util.TextCallback;
import app.ui.util.TextEntryClickListener;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;
import java.util.List;

public class TagsDialog<T extends DocumentApi> {

	public final DialogHost dialogManager;
	public final DocumentServiceBase<T> metadataService;
	public final SelectionCallback multiSelectListener;
	public final Runnable refreshAction;

	public TagsDialog(
			DialogHost mnoDialogManagerAware, DocumentServiceBase<T> metadataService, SelectionCallback multiSelectListener, Runnable refreshAction) {
		this.dialogManager = mnoDialogManagerAware;
		this.metadataService = metadataService;
		this.multiSelectListener = multiSelectListener;
		this.refreshAction = refreshAction;
	}

	public void show(Collection<T> objects) {
		TextCallback ok = new TagAddCallback(this, objects);

		DialogInterface.OnClickListener cancel = new DialogCancelListener(this);
		// Suggestions are the titles of all stored TAG metadata; the service must be a
		// GenericDocumentService2 for this cast.
		List<String> values = MetadataEditDialog.extractTitles(((GenericDocumentService2)metadataService).getDocumentsByType(TypeMetadata.TAG));
		Context ac = dialogManager.getContext();
		String title = ac.getString(R.string.tags_title);
		String hint = ac.getString(R.string.new_metadata_label);
		String okCaption = ac.getString(R.string.add);
		Context c = dialogManager.getContext();
		AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(c);
		builder.setTitle(title);

		LayoutInflater inflater = LayoutInflater.from(c);
		View res = inflater.inflate(R.layout.dialog_autocomplete, null);
		// The field is looked up under the framework edit id inside the inflated layout.
		@SuppressLint("CutPasteId") AutoCompleteTextView text = (AutoCompleteTextView) res.findViewById(android.R.id.edit);
		text.setHint(hint);
		// TextEntryClickListener hands the field's text to the callback when Add is pressed.
		builder.setPositiveButton(okCaption, new TextEntryClickListener(ok, text));
		builder.setNegativeButton(R.string.cancel_label, cancel);
		builder.setView(res);
		AlertDialog dialog = builder.create();

		AppUtils.Helpers.showDialogOnUi(dialogManager, dialog, false);
		// The button is read after the show call because AlertDialog creates its buttons only when
		// shown. Add starts disabled, and ButtonEnabler watches the text changes to switch it.
		Button ok1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		ok1.setEnabled(false);
		text.addTextChangedListener(new ButtonEnabler(ok1));
		ArrayAdapter<String> adapter = new ArrayAdapter<>(c, android.R.layout.simple_dropdown_item_1line, values);

		text.setAdapter(adapter);
		// Suggestions drop down from the first typed character, and the drop-down may take the
		// full available height.
		text.setThreshold(1);
		text.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
