/*
 * Wraps one metadata value as a chip item, with equality, hash and text all based on that value.
 */
package app.library.adapters.book;

import app.metadata.model.Metadata2;

/**
 * A metadata value shown as a chip. Two items are equal when they hold equal metadata.
 */
public class MetadataItem {

    public final Metadata2 metadata;

    public MetadataItem(Metadata2 metadata) {
        this.metadata = metadata;
    }

    public String getTitle() {
        // The metadata must be non-null here, or this call throws NullPointerException.
        return metadata.getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetadataItem)) {
            return false;
        }
        Metadata2 other = ((MetadataItem) o).metadata;
        // Null-safe: two items that both hold null are equal.
        return metadata == null ? other == null : metadata.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: null metadata hashes to 0.
        return metadata == null ? 0 : metadata.hashCode();
    }

    @Override
    public String toString() {
        // Null metadata prints as "null".
        return String.valueOf(metadata);
    }
}
