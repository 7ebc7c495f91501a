/*
 * Chunk task for stored files, typed STORED_FILE. It takes its typed chunk from the annotations of
 * syncStore.lastChunk and its remote items from that chunk's objects, and hands each SyncFile to a
 * StoredFileConsumer that merges it into the manager's libraryStore.
 */
package app.sync.annotation.task;

import androidx.annotation.NonNull;

import app.cloud.sync3.StoredFileHandler;
import app.sync.model2.SyncAnnotation;
import app.sync.model2.SyncFile;
import app.sync.service.SyncManager;
import app.sync.task.ProcessTypedChunkTask;
import app.sync2.Callback2;
import app.sync2.SynchroComponents;
import app.synchro.entity.StoredFile;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.sync.model.SyncChunk;

import java.util.Collection;

/**
 * The Class StoredFilesChunkTask.
 */
public class StoredFilesChunkTask extends ProcessTypedChunkTask<Annotation, SyncAnnotation, StoredFile, SyncFile> {

	/**
	 * The manager's libraryStore, which StoredFileConsumer passes to mergeRemote as the merge
	 * target.
	 */
	public final StoredFileHandler processor;


	/** Instantiates a new stored files chunk task. */
	public StoredFilesChunkTask(SyncManager syncManager, SynchroComponents<Annotation, SyncAnnotation> documentServices) {
		// The type is fixed to STORED_FILE instead of coming from documentServices.
		super(syncManager, documentServices, SynchroType.STORED_FILE);
		this.processor = syncManager.libraryStore;
	}


	@Override
	public SyncChunk.TypedChunk<Annotation, SyncAnnotation> getTypedChunk() {
		// The annotations typed chunk of the last received chunk serves as this task's chunk.
		return syncStore.lastChunk.annotations;
	}


	@NonNull
	@Override
	public Callback2<SyncFile> createProcessor(@NonNull SynchroComponents<Annotation, SyncAnnotation> services) {
		return new StoredFileConsumer(this);
	}


	@Override
	public Collection<SyncFile> getRemoteItems(@NonNull SyncChunk.TypedChunk<Annotation, SyncAnnotation> typedChunk) {
		// Items are read from syncStore.lastChunk itself, not from the typedChunk argument.
		return syncStore.lastChunk.getObjects();
	}

	@Override
	public String getName() {
		return "ProcessStoredFilesChunkTask";
	}
}
