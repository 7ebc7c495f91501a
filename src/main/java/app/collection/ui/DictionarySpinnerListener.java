/*
 * Keeps a DictionarySearchPopup's chosen dictionary in step with its spinner and clears the
 * previous results on each change.
 */
package app.collection.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.dictionary.model.Dictionary;

import java.util.List;

public class DictionarySpinnerListener implements AdapterView.OnItemSelectedListener {
	public final DictionarySearchPopup owner;
	public final List dictionaries;

	public DictionarySpinnerListener(DictionarySearchPopup dictionarySearchPopup, List dictionaries) {
		super();
		this.owner = dictionarySearchPopup;
		this.dictionaries = dictionaries;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The index comes from the spinner rather than the callback's position. It must be valid
		// in dictionaries, whose order has to match the spinner's items.
		int idx = owner.dictionariesSpinner.getSelectedItemPosition();
		owner.dictionary = (Dictionary) dictionaries.get(idx);
		owner.clearResults();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Log.i("DictionarySearchPopup", "ATTETNION, incoh\ufffdrence, rien n'est s\ufffdlectionn\ufffd");
	}

}
