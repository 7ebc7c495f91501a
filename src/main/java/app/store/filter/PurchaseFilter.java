package app.store.filter;

import androidx.annotation.NonNull;

import app.purchases.item.PurchaseItem;

import com.hw.cookie.drm.DRM;

import java.util.Objects;

/**
 * Filters purchases either by an exact DRM and store-name pair, or matches them all when built
 * with the store-only constructor. The sort order puts the match-all filters first, then orders by
 * DRM and then by store name. Equality and hashing use the same three fields and ignore the
 * mutable enabled flag. storeName must be non-null, or compareTo, equals and hashCode throw.
 */
public class PurchaseFilter implements Comparable {
    public final boolean all;
    public final DRM drm;
    public final String storeName;
    public boolean enabled;

    /**
     * A match-all filter still records DRM.NONE and the store name, and both take part in ordering
     * and equality.
     */
    public PurchaseFilter(String storeName) {
        this.drm = DRM.NONE;
        this.all = true;
        this.storeName = storeName;
    }

    public PurchaseFilter(DRM drm, String storeName) {
        this.all = false;
        this.drm = drm;
        this.storeName = storeName;
    }

    public boolean matches(PurchaseItem purchase) {
        if (all) {
            return true;
        }
        // The DRM and the store name must both equal the filter's values; Objects.equals tolerates
        // nulls on the purchase side.
        return Objects.equals(purchase.getDrm(), drm) && Objects.equals(purchase.getStoreName(), storeName);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        PurchaseFilter other = (PurchaseFilter) o;

        // Filters matching everything come first
        if (all != other.all) {
            // Example: a match-all filter compared with a specific one returns -1, so it sorts
            // before the specific filter.
            return all ? -1 : 1;
        }

        int i = drm.compareTo(other.drm);
        if (i != 0) {
            return i;
        }

        i = storeName.compareTo(other.storeName);
        if (i != 0) {
            return i;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (PurchaseFilter.class != o.getClass()) {
                return false;
            }

            PurchaseFilter that = (PurchaseFilter) o;

            if (all != that.all) {
                return false;
            }
            // DRM values are compared by reference here, while compareTo uses the DRM's own
            // ordering.
            if (drm != that.drm) {
                return false;
            }
            return storeName.equals(that.storeName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 for a match-all filter and 0 otherwise, then mixes in the DRM hash and the
        // store-name hash, each step multiplying by 31.
        int result = (all ? 1 : 0);
        result = 31 * result + drm.hashCode();
        result = 31 * result + storeName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PurchaseFilter{" +
                "all=" + all +
                ", drm=" + drm +
                ", storeName='" + storeName + '\'' +
                '}';
    }
}
