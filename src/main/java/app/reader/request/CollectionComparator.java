/*
 * Sorts collections so that every user collection comes after every other type. Within each of
 * those two groups the collator orders them by name.
 */
package app.reader.request;

import com.ixrovel.android.library.model.ACollection;

import java.text.Collator;
import java.util.Comparator;

public final class CollectionComparator implements Comparator {
    public final Collator collator;

    public CollectionComparator(Collator collator) {
        this.collator = collator;
    }

    public final int compare(Object obj, Object obj2) {
        ACollection aCollection = (ACollection) obj;
        ACollection aCollection2 = (ACollection) obj2;
        if (aCollection.type == ACollection.Type.USER_COLLECTION && aCollection2.type == ACollection.Type.EDIT_COLLECTIONS) {
            return 1;
        }
        if (aCollection.type == ACollection.Type.EDIT_COLLECTIONS && aCollection2.type == ACollection.Type.USER_COLLECTION) {
            return -1;
        }
        if (aCollection.type == ACollection.Type.USER_COLLECTION && aCollection2.type != ACollection.Type.USER_COLLECTION) {
            return 1;
        }
        // Reached when both are user collections or neither is, so non-user types such as edit and
        // stock collections mix together by name.
        if (aCollection.type == ACollection.Type.USER_COLLECTION || aCollection2.type != ACollection.Type.USER_COLLECTION) {
            return this.collator.compare(aCollection.name, aCollection2.name);
        }
        // Only a non-user collection compared with a user one reaches here.
        return -1;
    }
}
