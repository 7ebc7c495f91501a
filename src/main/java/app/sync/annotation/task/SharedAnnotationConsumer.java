package app.sync.annotation.task;

import app.sync.model2.SyncAnnotation;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

/**
 * Merges each remote annotation delivered for a shared annotation chunk, using the services it was
 * created with.
 */
public final class SharedAnnotationConsumer implements Callback2 {
  public final SharedAnnotationChunkTask task;
  public final SynchroComponents services;

  public SharedAnnotationConsumer(SharedAnnotationChunkTask task, SynchroComponents services) {
    this.task = task;
    this.services = services;
  }

  @Override
  public final void onResult(Object object) {
    SyncAnnotation syncAnnotation = (SyncAnnotation) object;
    // Each remote annotation keeps the owner the cloud sent with it (its contact's uuid).
    task.mergeRemote(syncAnnotation, services.documentService, services.documentSync);
  }
}
