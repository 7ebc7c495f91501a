package app.annotation;

import app.document.service.GenericDocumentService;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * Document service for Annotation entities, adding nothing to GenericDocumentService.
 */
public interface AnnotationStore extends GenericDocumentService<Annotation> {
}
