/*
 * Routes clicks on the create and edit collection buttons to the FilterFragment that is the
 * owner's onToggleListener.
 */
package app.library.adapters.book;

import android.view.View;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

public final class CollectionCreateEditListener implements View.OnClickListener {
   public final CollectionTreeAdapter owner;

   @Override
   public final void onClick(View view) {
      final CollectionTreeAdapter.OnToggleListener listener = owner.onToggleListener;
      int id = view.getId();
      final FilterFragment filterFragment = (FilterFragment) listener;
      // A null listener fails here with NullPointerException; views with ids other than the two
      // buttons are ignored.
      Objects.requireNonNull(filterFragment);
      if(id == R.id.collection_create) {
         // Create calls openCollection with null rather than a collection.
         filterFragment.collectionActions.openCollection(null);
      } else if(id == R.id.collection_edit) {
         filterFragment.showEditCollections();
      }
   }

   public CollectionCreateEditListener(CollectionTreeAdapter owner) {
      this.owner = owner;
   }
}
