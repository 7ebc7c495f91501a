/*
 * Multi-value map from metadata type to values; putValues replaces a key's values with a fresh
 * ConcurrentSkipListSet, and both add paths treat types flagged unique specially.
 */
package app.library.index;

import app.core.util.MultiValueMap;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class MetadataIndex extends MultiValueMap<TypeMetadata, Metadata2> {

	public MetadataIndex(Map<TypeMetadata, Collection<Metadata2>> data) {
		super(data);
	}

	@Override
	public void addValue(TypeMetadata key, Metadata2 value) {
		// For a unique type an equal value is removed first, so the new instance replaces it
		// instead of being dropped by the set.
		if (key.unique && valuesFor(key).contains(value)) {
			valuesFor(key).remove(value);
		}
		valuesFor(key).add(value);
	}

	@Override
	public void putValues(TypeMetadata key, Collection<Metadata2> values) {
		if (key.unique && values.size() == 1) {
			Metadata2 value = values.iterator().next();
			// A single null value for a unique type stores nothing and leaves any existing entry
			// in place.
			if (value != null) {
				Set<Metadata2> metadatas = Collections.singleton(value);

				Set<Metadata2> metadataSet = new ConcurrentSkipListSet<>();
				metadataSet.addAll(metadatas);

				data.put(key, metadataSet);
			}
		} else {
			// ConcurrentSkipListSet rejects null elements and orders by natural ordering, so
			// Metadata2 must be Comparable.
			Set<Metadata2> metadataSet = new ConcurrentSkipListSet<>();
			metadataSet.addAll(values);

			data.put(key, metadataSet);
		}
	}
}
