/*
 * Applies shared annotations for each book listed in syncState.settings. For every book with an id
 * it reports progress, records the book in syncState.limits, posts one status per sharing to the
 * server and folds the returned chunks into one. It leaves that chunk in syncStore.lastChunk
 * before running a process of chunk and expunge tasks. Afterwards, each sharing's revision is
 * replaced by the contact revision from syncState.roles and written to the book_sharing table.
 */
package app.sync.task2;

import android.util.Log;
import android.util.SparseIntArray;

import app.cloud.client.ParamsRequest;
import app.cloud.sync.json.SyncDataStore;
import app.database.SqliteTemplate;
import app.io.UrlBuilder;
import app.json.JsonArray;
import app.json.JsonObject;
import app.process.LoggingProcessLifecycleListener;
import app.process.ProcessRunner;
import app.sharing.BookSharing;
import app.sharing.BookSharingStatus;
import app.sharing.CloudShareService;
import app.sharing.SharedBooks;
import app.sharing.SyncSharedBook;
import app.sync.annotation.task.SharedAnnotationChunkTask;
import app.sync.annotation.task.StoredFilesChunkTask;
import app.sync.listener.BaseSyncListener;
import app.sync.service.SyncManager;
import app.sync.task.ExpungeTask;
import app.sync.task.ProcessCommentFromChunkTask;
import app.sync.task.ProcessDiscussionFromChunkTask;
import app.sync.tasks.BaseSyncTask;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.json.JSONException;
import com.ixrovel.sync.model.SyncChunk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UpdateSharedBooksTask extends BaseSyncTask {

    public final CloudShareService repository;
    public final SyncDataStore syncDataStore;
    public final TaskServices services;

    public UpdateSharedBooksTask(SyncManager context) {
        super(context);
        this.repository = context.repository;
        this.syncDataStore = context.bookFileStore;
        this.services = new TaskServices(context, context.annotationServices);
    }

    @Override
    public void execute() throws Exception {
        final SharedBooks sharedBooks = syncState.settings;
        if (sharedBooks == null) {
            ((BaseSyncListener) listener).sendNotification(SyncNotification.CONNECTION_FAILED);
            return;
        }

        ((BaseSyncListener) listener).sendNotification(SyncNotification.UPDATING_SHARED_BOOKS);

        int i = 0;
        List<SyncSharedBook> books = Collections.unmodifiableList(sharedBooks.books);
        for (SyncSharedBook book : books) {
            i++;
            // Progress is counted from 1 before the null checks, so skipped books still advance
            // it. With 4 books, the third reports 0.75 and the last reports 1.0.
            float progress = (float) i / (float) books.size();

            //Let's send the progress with the name of the book.
            if (listener != null && book != null) {
                String title = book.title;
                ((BaseSyncListener) listener).broadcastNotification(SyncNotification.DOWNLOADING_SHARED_ANNOTATIONS_FROM, progress, "", title);
            }
            // Null books and books without an id get no request, no processing and no revision
            // update.
            if (book == null || book.bookId == null) {
                continue;
            }

            // This field is left pointing at the last processed book once the loop ends.
            syncState.limits = book;

            // fetch the annotations of the contacts for this book
            List<BookSharing> sharings = book.getSharings();
            List<BookSharingStatus> statuses = new ArrayList<>();
            for (BookSharing sharing : sharings) {
                statuses.add(new BookSharingStatus(sharing));
            }
            int bookId = book.bookId;
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            urlBuilder.appendPath("sync/share/getAnnotationsFromContactsForOneBook");
            urlBuilder.appendParam("bookId", bookId);
            String url = SyncUrlBuilder.finishUrl(urlBuilder);
            HashMap<String, String> params = new HashMap<>();
            JsonArray content = new JsonArray();
            for (BookSharingStatus status : statuses) {
                JsonObject json = new JsonObject();
                try {
                    json.put("userId", status.userId);
                    json.put("userRevision", status.userRevision);
                    json.put("userBookId", status.userBookId);
                } catch (JSONException e) {
                    Log.e("JsonSyncChunkService", "" + e.getMessage(), e);
                }
                // The object is added even when a put failed, so the array keeps one entry per
                // sharing.
                content.put(json);
            }
            // The whole status array is sent as a single JSON string in the content form
            // parameter.
            params.put("content", content.toString());
            String payload = (String) requestExecutor.executeWithRetry(new ParamsRequest(requestExecutor, url, params), 1);

            SyncChunk chunk;
            // When there is no response, SyncChunk.INSTANCE becomes the chunk, so the tasks still
            // run for this book.
            if (payload == null) {
                chunk = SyncChunk.INSTANCE;
            } else {
                chunk = null;
                try {
                    // The first decoded part becomes the chunk and later parts merge into it. For
                    // example, parts A, B and C give A merged with B, then with C.
                    JsonArray chunks = new JsonObject(payload).getJsonArray("chunks");
                    for (int index = 0; index < chunks.length(); index++) {
                        SyncChunk part = syncDataStore.chunkConverter.decode(chunks.getJSONObject(index));
                        if (chunk == null) {
                            chunk = part;
                        } else {
                            chunk.merge(part);
                        }
                    }
                } catch (Exception e) {
                    Log.e("JsonSyncChunkService", "" + e.getMessage(), e);
                }
                if (chunk == null) {
                    chunk = SyncChunk.INSTANCE;
                }
            }

            // The chunk is set before the process is built, and none of the tasks below receives
            // it as an argument.
            syncStore.lastChunk = chunk;

            // process chunks
            SyncManager taskContext = services.context;
            // A new process is created per book, so each book's tasks run with their own runner
            // and listener.
            ProcessRunner process = new ProcessRunner("SharedAnnotationsProcess");
            process.listeners.add(new LoggingProcessLifecycleListener());
            // The chunk tasks are queued before the three expunge tasks, which go discussions,
            // comments, then annotations. Discussions come before comments, as in the account's own
            // sync: a new comment is stored only in a discussion already there.
            process.tasks.add(new SharedAnnotationChunkTask(taskContext, services.documentServices));
            process.tasks.add(new ProcessDiscussionFromChunkTask<>(taskContext, services.documentServices));
            process.tasks.add(new ProcessCommentFromChunkTask<>(taskContext, services.documentServices));
            process.tasks.add(new StoredFilesChunkTask(taskContext, services.documentServices));
            process.tasks.add(new ExpungeTask<>(taskContext, services.documentServices.noteSync, services.documentServices));
            process.tasks.add(new ExpungeTask<>(taskContext, services.documentServices.discussionSync, services.documentServices));
            process.tasks.add(new ExpungeTask<>(taskContext, services.documentServices.documentSync, services.documentServices));
            process.runTasks();

            final SparseIntArray roles = syncState.roles;
            for (BookSharing sharing : book.getSharings()) {
                // SparseIntArray.get gives 0 for a contact missing from roles, and that 0 is both
                // set on the sharing and stored in the table.
                int revision = sharing.revision = roles.get(sharing.getOtherUserId());
                SqliteTemplate template = (SqliteTemplate) repository.sharingDao.template;
                // The arguments bind in order: the revision to ?1 and the sharing's local id to
                // ?2.
                template.executeUpdate("book_sharing", "UPDATE book_sharing SET revision = ?1 WHERE id = ?2", new Object[]{revision, sharing.localId});
            }
        }
    }

    @Override
    public String getName() {
        return "UpdateSharedBooksTask";
    }
}
