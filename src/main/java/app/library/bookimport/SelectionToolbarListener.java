/*
 * Wraps another selection so that after each select, selectAll, deselectAll or refresh call is
 * passed on, the owning provider updates the toolbar subtitle. The delegate acts first, so the
 * subtitle reads the already changed selection.
 */
package app.library.bookimport;

import app.collection.ui.NonNullSelection;
import app.collection.ui.Selection;
import app.explorer.filesystem.FileSystemItem;
import app.reader.request.UserItem;

public class SelectionToolbarListener extends NonNullSelection<UserItem<FileSystemItem>> {
	public final SelectionToolbarProvider owner;

	public SelectionToolbarListener(SelectionToolbarProvider owner, Selection<UserItem<FileSystemItem>> selectedListener) {
		super(selectedListener);
		this.owner = owner;
	}

	@Override
	public void select(UserItem<FileSystemItem> item) {
		delegate.select(item);
		owner.updateSubtitle();
	}

	@Override
	public void selectAll() {
		delegate.selectAll();
		owner.updateSubtitle();
	}

	@Override
	public void deselectAll() {
		delegate.deselectAll();
		owner.updateSubtitle();
	}

	@Override
	public void refresh() {
		delegate.refresh();
		owner.updateSubtitle();
	}
}
