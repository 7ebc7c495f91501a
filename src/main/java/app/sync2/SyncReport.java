/*
 * Running counters of the book and annotation objects changed by a sync, with operations to add
 * to, query and reset them.
 */
package app.sync2;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.synchro.model.SynchroType;

/**
 * Report from a sync process sync.
 */
public class SyncReport {
    /** Nb of annotation objects synced. */
    public int nbAnnotationObjectsUpdated = 0;
    /** Nb of book objects synced. */
    public int nbBookObjectsUpdated = 0;

    public SyncReport() {
    }

    public SyncReport(int nbAnnotationObjectsUpdated, int nbBookObjectsUpdated) {
        this.nbAnnotationObjectsUpdated = nbAnnotationObjectsUpdated;
        this.nbBookObjectsUpdated = nbBookObjectsUpdated;
    }

    /**
     * Add the number of objects for a type.
     *
     * @param synchroType      the type of the objects.
     * @param nbObjectsUpdated the number of objects updated.
     */
    public void addObjects(SynchroType synchroType, int nbObjectsUpdated) {
        // STORED_FILE counts go to the book counter, and any other type is ignored; a null type
        // throws NullPointerException from the switch. For example, addObjects(BOOK, 3) then
        // addObjects(STORED_FILE, 2) leaves 5 book objects.
        switch (synchroType) {
            case ANNOTATION:
                nbAnnotationObjectsUpdated += nbObjectsUpdated;
                break;
            case BOOK:
            case STORED_FILE:
                nbBookObjectsUpdated += nbObjectsUpdated;
                break;
        }
    }

    public boolean hasAnnotationUpdates() {
        return nbAnnotationObjectsUpdated > 0;
    }

    /**
     * Only ANNOTATION and BOOK can report updates; any other document type, including null, gives
     * false.
     */
    public boolean hasUpdates(final DocumentType documentType) {
        boolean result;
        if (documentType == DocumentType.ANNOTATION) {
            result = hasAnnotationUpdates();
        } else {
            result = documentType == DocumentType.BOOK && nbBookObjectsUpdated > 0;
        }
        return result;
    }

    /**
     * After this, hasUpdates returns false for every type.
     */
    public void reset() {
        nbBookObjectsUpdated = 0;
        nbAnnotationObjectsUpdated = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The text is labelled ChunkProcessingReport.
        return new StringBuilder("ChunkProcessingReport{").append("nbBookObjectsUpdated=")
                                                          .append(nbBookObjectsUpdated)
                                                          .append(", nbAnnotationObjectsUpdated=")
                                                          .append(nbAnnotationObjectsUpdated)
                                                          .append('}')
                                                          .toString();
    }
}
