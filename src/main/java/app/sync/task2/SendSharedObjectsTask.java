/*
 * Sends the account's shared discussions and comments one group member at a time. For each member
 * returned by the DAO it builds a fresh process runner with a logging listener and four tasks
 * bound to that member's id, then runs it.
 */
package app.sync.task2;

import app.document.service.WritableDocumentService;
import app.process.LoggingProcessLifecycleListener;
import app.process.ProcessRunner;
import app.sharing.CloudShareService;
import app.sync.model2.SyncAnnotation;
import app.sync.response.SendCommentTask;
import app.sync.response.SendDiscussionTask;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.sync.tasks.SyncTaskFactory;
import app.sync2.SynchroComponents;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.share.GroupMember;

public class SendSharedObjectsTask extends BaseSyncTask {

    public final CloudShareService repository;
    public final SynchroComponents<Annotation, SyncAnnotation> documentServices;
    public final WritableDocumentService<Annotation> annotations;
    public final SyncTaskFactory sharedTaskFactory;

    public SendSharedObjectsTask(SyncManager context) {
        super(context);
        this.repository = context.repository;
        this.documentServices = context.annotationServices;
        this.annotations = documentServices.documentService;
        // One factory is built per task instance and reused for every member; its context field
        // also supplies the context to the two direct send tasks.
        this.sharedTaskFactory = new SyncTaskFactory(context);
    }

    @Override
    public void execute() throws Exception {

        // for each groupMember
        for (GroupMember groupMember : repository.groupMemberDao.getAccountMembers()) {
            String message = "groupMember: " + groupMember + ", USN: " + groupMember.getUpdateCount();

            // Every task below receives this uuid rather than the member object.
            int groupMemberId = groupMember.getUuid();

            // run the member's tasks in their own process
            ProcessRunner process = new ProcessRunner("SendSharedObjectsTask");
            process.listeners.add(new LoggingProcessLifecycleListener());

            // The tasks are queued as two direct send tasks, discussions then comments, followed
            // by the factory's comment task and then its discussion task.
            process.tasks.add(new SendDiscussionTask<>(sharedTaskFactory.context, documentServices, groupMemberId));
            process.tasks.add(new SendCommentTask<>(sharedTaskFactory.context, documentServices, groupMemberId));
            process.tasks.add(sharedTaskFactory.createTask(annotations, SynchroType.COMMENT, groupMemberId));
            process.tasks.add(sharedTaskFactory.createTask(annotations, SynchroType.DISCUSSION, groupMemberId));

            process.runTasks();
        }
    }

    @Override
    public String getName() {
        return "SendSharedObjectsTask";
    }
}
