package app.annotation.dao;

import android.util.SparseArray;

import app.cache.store.DocumentCache;
import app.library.document.DocumentApi;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;

/**
 * Annotations with an id live in documents. Empty, non-highlight ones live in unsavedAnnotations
 * under documentId. Lookups check both.
 */
public class AnnotationCache extends DocumentCache {

	public SparseArray<Annotation> unsavedAnnotations = new SparseArray<Annotation>();

	@Override
	public void add(DocumentApi document) {
		Annotation annotation = (Annotation) document;
		if (annotation != null) {
			// Highlights and non-empty annotations are cached only when they have an id; otherwise
			// they are not stored anywhere.
			if (annotation.isHighlight() || annotation.getContentType() != ContentType.EMPTY) {
				if (annotation.getId() != null) {
					this.documents.put(annotation.getId().intValue(), annotation);
				}
			} else {
				// empty annotations are kept apart, keyed by their local id
				this.unsavedAnnotations.put(annotation.documentId, annotation);
			}
		}
	}

	@Override
	public boolean isKnown(Integer id) {
		// An id matching an unsaved annotation's documentId also counts as known.
		return super.isKnown(id) || (id != null && this.unsavedAnnotations.indexOfKey(id) >= 0);
	}

	@Override
	public DocumentApi get(Integer id) {
		Annotation annotation = (Annotation) super.get(id);
		if (annotation != null || id == null) {
			return annotation;
		}
		return this.unsavedAnnotations.get(id.intValue());
	}

	@Override
	public void remove(DocumentApi document) {
		Annotation annotation = (Annotation) document;
		// Both maps are cleared, because the annotation may sit in either one.
		if (annotation != null && annotation.getId() != null) {
			this.documents.remove(annotation.getId().intValue());
		}
		if (annotation != null && annotation.documentId != null) {
			this.unsavedAnnotations.remove(annotation.documentId);
		}
	}

}
