/*
 * Keeps the owning CollectionTreeAdapter's set of checked collections in step with a clicked check
 * box, then shows the filter fragment's delete button only while at least one collection stays
 * checked.
 */
package app.library.adapters.book;

import android.view.View;
import android.widget.CompoundButton;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;

import java.util.Collection;
import java.util.Objects;

public final class CollectionCheckListener implements View.OnClickListener {
   public final CollectionTreeAdapter owner;

   @Override
   public final void onClick(View view) {
      CollectionTreeAdapter adapter = owner;
      Objects.requireNonNull(adapter);
      // The clicked view must be a CompoundButton whose tag is its ACollection; by the time the
      // click listener runs, isChecked already holds the toggled state.
      CompoundButton checkBox = (CompoundButton) view;
      boolean isChecked = checkBox.isChecked();
      ACollection c = (ACollection) checkBox.getTag();
      if (isChecked) {
         adapter.checkedCollections.add(c);
      } else {
         adapter.checkedCollections.remove(c);
      }
      // When set, actionListener must be a FilterFragment or the cast below throws.
      if (adapter.actionListener != null) {
         Collection<ACollection> checkedCollections = adapter.checkedCollections;
         ViewUtils2.setVisibilityFlag(((FilterFragment)adapter.actionListener).deleteButton, checkedCollections.size() > 0);
      }
   }

   public CollectionCheckListener(CollectionTreeAdapter owner) {
      this.owner = owner;
   }
}
