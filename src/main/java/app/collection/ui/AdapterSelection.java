/*
 * Implements Selection on top of a SelectableAdapter and its multiSelector: the adapter supplies
 * the items and their positions, and the selector records which positions are selected. Every
 * change goes through the selector by position and then updates the select-all checkbox and the
 * buttons panel. Most operations end with notifyDataSetChanged so rows redraw their checked state.
 */
package app.collection.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.core.model.Entity;
import app.library.adapters.book.SelectableAdapter;
import app.ui.util.ViewUtils2;

import app.widget.recycler.selection.ItemSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdapterSelection<T extends Entity> implements Selection<T> {

    public final SelectableAdapter<T, ?> adapter;
    public final CheckBox selectAllBox;
    public final View buttonsPanel;
    public final boolean allowEmpty;
    /**
     * This is the adapter's own multiSelector, so a selection made here and one made in the list
     * are the same state.
     */
    public ItemSelector selection;

    public AdapterSelection(
            boolean allowEmpty,
            SelectableAdapter<T, ?> items,
            CheckBox checkbox,
            Button applyButton,
            View buttonsView) {
        this.selection = items.multiSelector;
        this.allowEmpty = allowEmpty;
        this.adapter = items;
        this.selectAllBox = checkbox;
        this.buttonsPanel = buttonsView;
    }

    @Override
    public Collection<T> getSelectedItems() {
        // A new list is built on each call by mapping each selected position through
        // adapter.getItem, so callers may change it freely.
        final Collection<T> result = new ArrayList<>();
        final List<Integer> indices = selection.getSelectedItems();
        for (int position : indices) {
            result.add(adapter.getItem(position));
        }
        return result;
    }

    @Override
    public void selectAll() {
        // Selection mode is switched on before items are marked. Each select call also refreshes
        // the buttons and the checkbox, and one notifyDataSetChanged at the end redraws all rows.
        selection.setSelectable(true);
        for (T item : adapter.getItems()) {
            select(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getSelectedCount() {
        return selection.getSelectedItems().size();
    }

    @Override
    public void deselectAll() {
        // Clears each item's position in the selector and its synced flag. The checkbox is
        // unchecked and the buttons are updated on every pass, so an empty adapter leaves both as
        // they were.
        for (T item : adapter.getItems()) {
            int position = adapter.indexOfItem(item);
            item.hashKey().longValue();
            selection.setSelected(position, false);
            item.synced = false;
            updateButtons();
            selectAllBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        updateButtons();

        // The box is checked only when every row is selected, e.g. 5 of 5; with 0 items and 0
        // selected it is checked too.
        boolean selected = adapter.getItemCount() == selection.getSelectedItems().size();
        if (selectAllBox != null) {
            selectAllBox.setChecked(selected);
        }

        // The checkbox is shown only while at least one item is selected.
        boolean visible = selection.getSelectedItems().size() != 0;
        ViewUtils2.setVisibilityFlag(selectAllBox, visible);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void select(T item) {
        // Marks the item's position and sets its synced flag, then checks the select-all box once
        // the count reaches the adapter's item count. Unlike deselectAll, it does not redraw the
        // list itself.
        int position = adapter.indexOfItem(item);
        item.hashKey().longValue();
        selection.setSelected(position, true);
        item.synced = true;
        updateButtons();
        boolean allItems = adapter.getItemCount() == getSelectedCount();
        if (selectAllBox != null) {
            selectAllBox.setChecked(allItems);
        }
        ViewUtils2.setVisible(selectAllBox);
    }

    /**
     * The buttons panel is shown only while the selector holds at least one position.
     */
    public final void updateButtons() {
        ViewUtils2.setVisibilityFlag(buttonsPanel, !selection.getSelectedItems().isEmpty());
    }
}
