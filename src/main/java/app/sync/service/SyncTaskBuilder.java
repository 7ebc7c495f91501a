/*
 * Appends ordered sync tasks to a caller's list for one SynchroComponents. addMetadataTasks queues
 * a database update, the Send* tasks and factory-made tasks per sync type. addDocumentTasks queues
 * chunk-processing tasks followed by expunge tasks. Annotation components get extra discussion and
 * comment tasks in both lists. Every task is built with documentFactory.context, and
 * addMetadataTasks also needs the SyncManager's subscription to be set.
 */
package app.sync.service;

import app.library.document.DocumentApi;
import app.process.Task2;
import app.sync.model2.SyncDocumentBase;
import app.sync.response.SendCommentTask;
import app.sync.response.SendDeletedMetadataLinkTask;
import app.sync.response.SendDiscussionTask;
import app.sync.response.SendDocumentTask;
import app.sync.response.SendMetadataLinkTask;
import app.sync.response.SendMetadataTask;
import app.sync.response.SendReplacedMetadataTask;
import app.sync.response.UpdateSynchroDbTask;
import app.sync.task.ExpungeTask;
import app.sync.task.ProcessCommentFromChunkTask;
import app.sync.task.ProcessDiscussionFromChunkTask;
import app.sync.task.ProcessDocumentChunkTask;
import app.sync.task.ProcessMetadataFromChunkTask;
import app.sync.task.ProcessMetadataLinkFromChunkTask;
import app.sync.task.ReplaceMetadataFromChunkTask;
import app.sync.tasks.ContextHolder;
import app.sync.tasks.SyncTaskFactory;
import app.sync2.SynchroComponents;

import com.hw.cookie.synchro.model.SynchroType;

import java.util.List;

public class SyncTaskBuilder {
    public final SyncTaskFactory documentFactory;
    public final ContextHolder metadataFactory;
    public final SyncManager context;

    public SyncTaskBuilder(SyncManager syncContext) {
        this.context = syncContext;
        // Both factories are given the same SyncManager.
        this.documentFactory = new SyncTaskFactory(syncContext);
        this.metadataFactory = new ContextHolder(syncContext);
    }

    /**
     * Appends without clearing the list: 9 tasks for a book component, 13 for an annotation
     * component.
     */
    public final <T extends DocumentApi, SyncT extends SyncDocumentBase<T>> void addMetadataTasks(List<Task2> tasks, SynchroComponents<T, SyncT> documentServices) {
        tasks.add(new UpdateSynchroDbTask(documentFactory.context));
        tasks.add(new SendDocumentTask(documentFactory.context, documentServices));
        tasks.add(new SendMetadataTask(documentFactory.context, documentServices));
        tasks.add(new SendReplacedMetadataTask(documentFactory.context, documentServices));
        tasks.add(new SendMetadataLinkTask(documentFactory.context, documentServices));
        // Throws NullPointerException if SyncManager.setSubscription has not run, because
        // subscription is null until then.
        int userId = context.subscription.getAccountUuid();
        if (documentServices.documentType == SynchroType.ANNOTATION) {
            tasks.add(new SendDiscussionTask(documentFactory.context, documentServices, userId));
            tasks.add(new SendCommentTask(documentFactory.context, documentServices, userId));
        }
        tasks.add(new SendDeletedMetadataLinkTask(documentFactory.context, documentServices));
        // These three factory tasks cover the document type, its metadata type and stored files,
        // all for the current account.
        tasks.add(documentFactory.createTask(documentServices.documentService, documentServices.documentType, userId));
        tasks.add(documentFactory.createTask(documentServices.documentService, documentServices.metadataType, userId));
        tasks.add(documentFactory.createTask(documentServices.documentService, SynchroType.STORED_FILE, userId));
        // Here comment comes before discussion, whereas the Send tasks above add discussion before
        // comment.
        if (documentServices.documentType == SynchroType.ANNOTATION) {
            tasks.add(documentFactory.createTask(documentServices.documentService, SynchroType.COMMENT, userId));
            tasks.add(documentFactory.createTask(documentServices.documentService, SynchroType.DISCUSSION, userId));
        }
    }

    /**
     * Parameters come as components then tasks, the reverse of addMetadataTasks. A book component
     * gets 4 chunk tasks and 3 expunge tasks, 7 in all; an annotation component adds 2 of each, 11
     * in all.
     */
    public final <T extends DocumentApi, SyncT extends SyncDocumentBase<T>> void addDocumentTasks(SynchroComponents<T, SyncT> components, List<Task2> tasks) {
        tasks.add(new ProcessMetadataFromChunkTask(documentFactory.context, components));
        tasks.add(new ReplaceMetadataFromChunkTask(documentFactory.context, components));
        tasks.add(new ProcessDocumentChunkTask(documentFactory.context, components));
        tasks.add(new ProcessMetadataLinkFromChunkTask(documentFactory.context, components));
        SynchroType documentType = components.documentType;
        if (documentType == SynchroType.ANNOTATION) {
            tasks.add(new ProcessDiscussionFromChunkTask(documentFactory.context, components));
            tasks.add(new ProcessCommentFromChunkTask(documentFactory.context, components));
        }
        // Expunge tasks follow every chunk task and run in a fixed order: discussions and notes,
        // then links, metadata and finally documents.
        if (components.documentType == SynchroType.ANNOTATION) {
            tasks.add(new ExpungeTask(documentFactory.context, components.discussionSync, components));
            tasks.add(new ExpungeTask(documentFactory.context, components.noteSync, components));
        }
        tasks.add(new ExpungeTask(documentFactory.context, components.linkSync, components));
        tasks.add(new ExpungeTask(documentFactory.context, components.metadataSync, components));
        tasks.add(new ExpungeTask(documentFactory.context, components.documentSync, components));
    }
}
