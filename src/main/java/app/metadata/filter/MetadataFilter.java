/*
 * Tests whether a document matches a metadata value of the filter's type. apply looks up the
 * document's metadata of that type and reports a match when one of them has the same id as the
 * given metadata. A Placeholder instead matches documents that have no metadata of that type.
 */
package app.metadata.filter;

import app.core.model.PairFilter;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.metadata.model.Placeholder;
import lib.lang.ComparisonUtils;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.Collection;

public class MetadataFilter<T extends DocumentApi> implements PairFilter {
    public final TypeMetadata type;

    public MetadataFilter(final TypeMetadata type) {
        this.type = type;
    }

    @Override
    public boolean apply(final Object item1, final Object item2) {
        // The first argument must be a DocumentApi and the second a Metadata2, or these casts
        // throw ClassCastException.
        DocumentApi book = (DocumentApi) item1;
        Metadata2 metadata = (Metadata2) item2;
        Collection<Metadata2> metadatas = book.getMetadata(type);

        if (metadata instanceof Placeholder) {
            // the book matches if it has no metadata
            return metadatas.isEmpty();
        }
        if (!metadatas.isEmpty()) {
            for (Metadata2 metas : metadatas) {
                // The match is by id only, so two separate instances with the same id count as the
                // same metadata.
                if (ComparisonUtils.equalValues(metas.id, metadata.id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
