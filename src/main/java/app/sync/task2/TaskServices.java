/*
 * Bundles a sync manager with the annotation synchro components so both can be passed as one
 * object; UpdateSharedBooksTask builds one and draws the arguments for its chunk and expunge tasks
 * from it.
 */
package app.sync.task2;

import app.sync.model2.SyncAnnotation;
import app.sync.service.SyncManager;
import app.sync2.SynchroComponents;

import com.hw.cookie.ebookreader.model.Annotation;

public class TaskServices {

    public final SyncManager context;

    public final SynchroComponents<Annotation, SyncAnnotation> documentServices;

    public TaskServices(SyncManager context, SynchroComponents<Annotation, SyncAnnotation> documentServices) {
        this.context = context;
        this.documentServices = documentServices;
    }
}
