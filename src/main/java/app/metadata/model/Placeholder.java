/*
 * A pseudo-value of a type: MetadataFilter matches it against documents with none of that type,
 * and compareTo sorts it first.
 */
package app.metadata.model;

import com.hw.cookie.document.metadata.TypeMetadata;

public class Placeholder extends Metadata2 {
    public Placeholder(final TypeMetadata type, final String displayName) {
        super(type);
        this.setName(displayName);
        // A placeholder has no document count.
        this.documentCount = -1;
    }
}
