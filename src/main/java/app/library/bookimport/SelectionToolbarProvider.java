/*
 * Supplies a file-item selection that keeps a toolbar subtitle and an action button in step with
 * how many items are selected. get wraps the selection from the given provider once and caches the
 * wrapper, so later calls share it. adapter, toolbar and actionButton are assigned from outside,
 * and updateSubtitle does nothing until adapter and toolbar are both set.
 */
package app.library.bookimport;

import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.collection.ui.Selection;
import app.core.model.ValueSupplier;
import app.explorer.filesystem.FileSystemItem;
import app.io.zip.StringUtils;
import app.library.adapters.book.SelectableAdapter;
import app.reader.request.UserItem;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;

public class SelectionToolbarProvider implements ValueSupplier<Selection<UserItem<FileSystemItem>>> {

	public final ValueSupplier<Selection<UserItem<FileSystemItem>>> listenerProvider;
	public final MnoActivity activity;
	public SelectableAdapter adapter;
	public Toolbar toolbar;
	public Selection<UserItem<FileSystemItem>> selectionListener;
	public Button actionButton;

	public SelectionToolbarProvider(ValueSupplier<Selection<UserItem<FileSystemItem>>> provider, MnoActivity activity) {
		listenerProvider = provider;
		this.activity = activity;
	}

	public final void updateSubtitle() {
		if (adapter != null && toolbar != null) {
			// With 0 selected items the button is disabled and the subtitle shows the
			// selection-gesture message; with 3 the button is enabled and the items label is
			// filled with "3".
			int itemCount = ((ArrayList) adapter.multiSelector.getSelectedItems()).size();
			if (actionButton != null) {
				actionButton.setEnabled(itemCount > 0);
			}
			if (itemCount > 0) {
				toolbar.setSubtitle(activity.getString(R.string.items_label, "" + itemCount));
			} else {
				toolbar.setSubtitle(StringUtils.format(activity.getString(R.string.showcase_list_selection_gesture_message, activity.getString(R.string.showcase_gesture_tap))));
			}
		}
	}

	@Override
	public Selection<UserItem<FileSystemItem>> get() {
		// Built on first call only; the provider's selection is fetched then and not again.
		if (selectionListener == null) {
			Selection<UserItem<FileSystemItem>> delegate = listenerProvider.get();
			selectionListener = new SelectionToolbarListener(this, delegate);
		}
		return selectionListener;
	}
}
