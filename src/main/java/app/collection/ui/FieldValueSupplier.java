/*
 * Supplies, on each get(), whatever the owning SelectableListAdapter's items field holds at that
 * moment.
 */
package app.collection.ui;

import app.core.model.ValueSupplier;

public final class FieldValueSupplier implements ValueSupplier {
   public final SelectableListAdapter owner;

   public FieldValueSupplier(SelectableListAdapter owner) {
      this.owner = owner;
   }

   @Override
   public Object get() {
      return owner.items;
   }
}
