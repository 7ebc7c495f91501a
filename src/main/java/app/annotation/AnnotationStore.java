package app.annotation;

import app.document.service.GenericDocumentService;
import app.library.document.DocumentApi;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * Document service for Annotation entities.
 */
public interface AnnotationStore extends GenericDocumentService<Annotation> {

    /** True when none of the note's files is missing locally. */
    boolean isDeletable(DocumentApi document);

    /** Removes locally the annotations the owner made in the shared book with this uuid. */
    void deleteSharings(Integer bookUuid, Integer ownerUuid);
}
