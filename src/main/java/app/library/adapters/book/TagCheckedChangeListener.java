/*
 * Passes a check box's new state to the dictionary adapter for the item of the
 * DictionaryViewHolder held in the box's tag.
 */
package app.library.adapters.book;

import android.widget.CompoundButton;

import java.util.Objects;

public final class TagCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final DictionaryAdapter adapter;

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Objects.requireNonNull(this.adapter);
      this.adapter.setItemChecked(((DictionaryAdapter.DictionaryViewHolder) buttonView.getTag()).item, isChecked);
   }

   public TagCheckedChangeListener(DictionaryAdapter adapter) {
      this.adapter = adapter;
   }
}
