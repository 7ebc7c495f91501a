package app.main.android.library.collection;

import android.view.View;

import app.book.open.DialogHost;
import app.collection.ui.BaseSelectionDialog;
import app.collection.ui.LazyProvider;
import app.collection.ui.Selection;
import app.core.model.Entity;
import app.core.model.ValueSupplier;

import com.ixrovel.android.EmptyListArea;

/**
 * A selection list shown inside a view of its own (a tab of the reader's side panel) instead of a
 * dialog: the list, the select-all box and the action buttons are looked up in contentView.
 */
public class SelectionDialog<T extends Entity> extends BaseSelectionDialog<T> {
    /** Text of the confirmation asked before the selected items are deleted. */
    public int deleteMessage;
    public View contentView;
    public EmptyListArea emptyListArea;

    public SelectionDialog(DialogHost dialogHost) {
        super(dialogHost);
    }

    /**
     * Builds the panel from contentView; adapter, container, contentView and emptyListArea must be
     * set first.
     */
    public void setup() {
        dialogView = contentView;
        emptyArea = emptyListArea;
        initPanel();
    }

    /** The selection its adapters are given (LazyProvider): the container's action buttons show while items are selected. */
    @Override
    @SuppressWarnings("unchecked")
    public ValueSupplier<Selection<T>> selectionRef() {
        return new LazyProvider(this);
    }
}
