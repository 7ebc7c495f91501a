/*
 * Callback that casts each result to SyncFile and merges it through its task's mergeRemote, using
 * the task's documentService and stored-file processor.
 */
package app.sync.annotation.task;

import app.sync.model2.SyncFile;
import app.sync2.Callback2;

public final class StoredFileConsumer implements Callback2 {

	public StoredFileConsumer(StoredFilesChunkTask task) {
			this.task = task;
		}
	
	 @Override
	 public final void onResult(Object object) {
		 SyncFile syncFile = (SyncFile)object;
	        this.task.mergeRemote(syncFile, this.task.services.documentService, this.task.processor);
	  }


	/** The task. */
	public final StoredFilesChunkTask task;

	
}
