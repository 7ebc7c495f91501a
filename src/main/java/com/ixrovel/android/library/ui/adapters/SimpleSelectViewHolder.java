/*
 * Handles row taps as multi-selection toggles. If nothing is selected yet, it turns selection mode
 * on and flips this row's state. Otherwise it toggles the row through the selector. After either
 * branch it turns selection mode off once the count falls to zero, then passes the count to
 * updateActionBarTitle.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pair.SelectionCallback;

import app.widget.recycler.selection.ItemSelector;

import java.util.ArrayList;

public class SimpleSelectViewHolder 
  extends ViewHolder
{
  public SimpleSelectViewHolder(RecyclerView.Adapter<? extends ViewHolder> adapter, SelectionCallback multiSelectListener, View itemView, ItemSelector multiSelector) {
    super(adapter, multiSelectListener, itemView, multiSelector);
  }

  @Override
  public void viewClicked(View view) {
    ItemSelector multiSelector = this.multiSelector;
    // Casts getSelectedItems to ArrayList, so the selector must return an ArrayList or this
    // throws.
    if (!((ArrayList) multiSelector.getSelectedItems()).isEmpty()) {
      this.multiSelector.toggleItem(this);
    } else {
      multiSelector = this.multiSelector;
      // Selection mode has to be on before setSelected changes this row.
      multiSelector.setSelectable(true);
      int position = getAdapterPosition();
      getItemId();
      boolean currentlySelected = this.multiSelector.isSelected(position);
      position = getAdapterPosition();
      getItemId();
      this.multiSelector.setSelected(position, !currentlySelected);
    }
    // Counted after the change. For example, deselecting the only selected row gives 0, which
    // turns selection mode off.
    int itemCount = ((ArrayList) this.multiSelector.getSelectedItems()).size();
    if (itemCount == 0) {
      multiSelector = this.multiSelector;
      multiSelector.setSelectable(false);
    }
    updateActionBarTitle(itemCount);
  }
}
