/*
 * Chunk task for shared annotations. It hands the components' document type to
 * ProcessTypedChunkTask, uses a typed chunk's own objects as the remote items, and builds a
 * SharedAnnotationConsumer that merges each received SyncAnnotation through mergeRemote with the
 * components' documentService and documentSync.
 */
package app.sync.annotation.task;

import androidx.annotation.NonNull;

import app.sync.model2.SyncAnnotation;
import app.sync.service.SyncManager;
import app.sync.task.ProcessTypedChunkTask;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;

/**
 * The Class SharedAnnotationChunkTask.
 */
public class SharedAnnotationChunkTask extends ProcessTypedChunkTask<Annotation, SyncAnnotation, Annotation, SyncAnnotation> {

	public SharedAnnotationChunkTask(SyncManager syncManager, SynchroComponents<Annotation, SyncAnnotation> documentServices) {
		super(syncManager, documentServices, documentServices.documentType);
	}

	@Override
	@NonNull
	public Callback2<SyncAnnotation> createProcessor(@NonNull final SynchroComponents<Annotation, SyncAnnotation> services) {
		return new SharedAnnotationConsumer(this, services);
	}

	@Override
	public Collection<SyncAnnotation> getRemoteItems(@NonNull SyncChunk.TypedChunk<Annotation, SyncAnnotation> typedChunk) {
		// The chunk's objects are returned as they are, without filtering.
		return typedChunk.getObjects();
	}


	@Override
	public String getName() {
		return "ProcessSharedAnnotationChunkTask";
	}
}
