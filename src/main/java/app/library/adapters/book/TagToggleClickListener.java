/*
 * Toggles the selection of the link behind a clicked row: the row's tag must be a
 * DictionaryViewHolder, and the adapter receives the inverted selected flag.
 */
package app.library.adapters.book;

import android.view.View;

import app.reader.request.SelectableLink;

import java.util.Objects;

public final class TagToggleClickListener implements View.OnClickListener {
   public final DictionaryAdapter adapter;

   @Override
   public final void onClick(View view) {
      DictionaryAdapter adapter = this.adapter;
      Objects.requireNonNull(adapter);
      DictionaryAdapter.DictionaryViewHolder viewHolder = (DictionaryAdapter.DictionaryViewHolder) view.getTag();
      SelectableLink link = viewHolder.item;
      boolean selected = !link.selected;
      adapter.setItemChecked(link, selected);
      // The check box is set from the item after setItemChecked, so it shows whatever state the
      // adapter left.
      viewHolder.checkBox.setChecked(viewHolder.item.selected);
   }

   public TagToggleClickListener(DictionaryAdapter adapter) {
      this.adapter = adapter;
   }
}
