/*
 * Pushes a single book's or annotation's reading position to the server outside the full sync run.
 * Each sync method encodes the object to JSON with a force flag and posts it as the content
 * parameter to the update URL for its type, built from the stored last update count. The parsed
 * reply then goes to applySyncResponse, which writes the server's id and revision back onto the
 * local document. It advances the stored update count only when the reply carries the very next
 * revision.
 */
package app.sync2;

import android.util.Log;

import app.device.DeviceInformation;
import app.library.document.Document2;
import app.library.document.DocumentApi;
import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.cloud.client.ParamsRequest;
import app.io.StringProvider;
import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncAnnotation;
import app.sync.model2.SyncBook;
import app.sync.model2.SyncDocumentBase;
import app.cloud.sync.json.AnnotationJsonConverter;
import app.cloud.sync.json.SyncSender;
import app.cloud.response.ChangeResponse;
import app.cloud.sync3.AnnotationSyncService;
import app.cloud.sync3.BookSyncService;
import app.cloud.sync3.SyncHandler;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * When syncing the reading position, this class perform the quick update of the server reading position.
 */
public class LastPageReadSync {

    /**
     * Created once in the constructor with the account uuid of the subscription held at that time.
     */
    public final CloudHttpClient cloudRequestSender;
    public final SyncUrlBuilder syncStateFactory;
    public final StringProvider stringProvider;
    public final CloudService cloudService;
    /**
     * Always true, so both the force query parameter and the force JSON field are always added.
     */
    public final boolean forceSync = true;
    public final BookSyncService bookSyncService;
    public final AnnotationSyncService annotationSyncService;

    /**
     * Constructor.
     */
    public LastPageReadSync(final DeviceInformation deviceInformation,
                            final StringProvider stringProvider,
                            final CloudService cloudService,
                            final AnnotationSyncService annotationSyncService,
                            final BookSyncService bookSyncService) {
        this.stringProvider = stringProvider;
        this.cloudService = cloudService;
        this.annotationSyncService = annotationSyncService;
        this.bookSyncService = bookSyncService;
        syncStateFactory = new SyncUrlBuilder(deviceInformation);
        final EndUserSubscription subscriptionHolder = cloudService.getSubscription();
        cloudRequestSender = new CloudHttpClient(subscriptionHolder.getAccountUuid(), cloudService);
    }

    /**
     * Update the last page read in the given book.
     *
     * @param bookInfos   the book to sync.
     * @param jsonService converter of the sync object to JSON.
     */
    public boolean syncBookPosition(final BookInfos bookInfos, JsonConverter<SyncBook> jsonService) {
        final SynchroAction action = SynchroAction.NOP;
        final SyncBook syncBook = bookSyncService.toSyncObject(bookInfos);
        // The URL carries the last update count stored in the cloud service at call time.
        String url = syncStateFactory.updateSyncUrl(SynchroType.BOOK, cloudService.getLastUpdateCount());
        if (forceSync) {
            url = url + "&force=true";
        }
        final Map<String, String> params = new HashMap<>();
        final JsonObject json = jsonService.encode(syncBook);
        try {
            // Boxing a primitive never yields null, so the field is always put; a JSONException is
            // swallowed, and the request is then sent without the field.
            Boolean force = forceSync;
            if (force != null) {
                json.put("force", force);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        String message = "Send " + json;
        // The whole encoded object travels as the single content parameter.
        params.put("content", json.toString());
        ChangeResponse cloudAPIRevisionResponse;
        // A null reply is passed on as a null response, which applySyncResponse treats as no
        // answer from the server.
        String errString = (String) cloudRequestSender.executeWithRetry(new ParamsRequest(cloudRequestSender, url, params), 1);
        if (errString == null) {
            cloudAPIRevisionResponse = null;
        } else {
            cloudAPIRevisionResponse = new ChangeResponse(errString, stringProvider);
            // The parsed reply goes through SyncSender.checkForErrors before it is applied.
            SyncSender.checkForErrors(cloudAPIRevisionResponse);
        }
        return applySyncResponse(bookInfos, cloudAPIRevisionResponse, bookSyncService);
    }

    public final boolean syncAnnotationPosition(final BookInfos bookInfos, Annotation position) {
        // The annotation converter takes the force flag itself, unlike the book path, where the
        // caller supplies the converter.
        AnnotationJsonConverter jsonService = new AnnotationJsonConverter(forceSync);
        // The annotation is linked to its book through the book's uuid.
        final SyncAnnotation syncAnnotation = SyncAnnotation.fromAnnotation(position, bookInfos.uuid);
        String url = syncStateFactory.updateSyncUrl(SynchroType.ANNOTATION, cloudService.getLastUpdateCount());
        if (forceSync) {
            url = url + "&force=true";
        }
        final Map<String, String> params = new HashMap<>();
        final JsonObject json = jsonService.encode(syncAnnotation);
        try {
            Boolean force = forceSync;
            if (force != null) {
                json.put("force", force);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        String message = "Send " + json;
        params.put("content", json.toString());
        ChangeResponse cloudAPIRevisionResponse;
        String errString = (String) cloudRequestSender.executeWithRetry(new ParamsRequest(cloudRequestSender, url, params), 1);
        if (errString == null) {
            cloudAPIRevisionResponse = null;
        } else {
            cloudAPIRevisionResponse = new ChangeResponse(errString, stringProvider);
            SyncSender.checkForErrors(cloudAPIRevisionResponse);
        }
        return applySyncResponse(position, cloudAPIRevisionResponse, annotationSyncService);
    }

    /**
     * Returns false with a warning when there is no reply, no change in it, or errors, checked in
     * that order; otherwise it updates the local document and returns true. The object must be a
     * Document2, as the casts require.
     */
    public final <T extends DocumentApi, U extends SyncDocumentBase<T>> boolean applySyncResponse(final T synchronizable, final ChangeResponse cloudAPIRevisionResponse, final SyncHandler<T, U> syncService) {
        boolean success;
        if (cloudAPIRevisionResponse == null) {
            success = false;
            Log.w("BookLastPageReadSync", "No response from server");
        } else {
            final ObjectRevision cloudAPIRevision = cloudAPIRevisionResponse.change;
            if (cloudAPIRevision == null) {
                success = false;
                Log.w("BookLastPageReadSync", "Failed to upload: " + cloudAPIRevisionResponse);
            } else if (cloudAPIRevisionResponse.hasErrors()) {
                success = false;
                String msg = "cloudAPIRevisionResponse rev error: " + cloudAPIRevisionResponse.firstError()
                                                                                              .getMessage();
                Log.w("BookLastPageReadSync", msg);
            } else {
                // Computed before the uuid is overwritten, so onObjectHook runs only for a
                // document that had no uuid before this upload.
                boolean ensureUuid = !((Document2) synchronizable).hasUuid();
                // Only LOCAL and PENDING_SYNC move to SYNC; any other state is kept.
                if (((Document2) synchronizable).getSynchroState() == SynchroState.LOCAL || ((Document2) synchronizable).getSynchroState() == SynchroState.PENDING_SYNC) {
                    ((Document2) synchronizable).setSynchroState(SynchroState.SYNC);
                }
                ((Document2) synchronizable).uuid = cloudAPIRevision.remoteId;
                ((Document2) synchronizable).syncData.value = cloudAPIRevision.revision;
                ((Document2) synchronizable).touch();
                // Called after the id, revision and touch are set, so the service sees the updated
                // document.
                syncService.onAfterApply(synchronizable);
                if (ensureUuid) {
                    syncService.onObjectHook(synchronizable);
                }
                // Advances the stored count only for the next revision: with 41 stored, revision
                // 42 stores 42, while revision 45 leaves 41.
                if (cloudAPIRevision.revision == cloudService.getLastUpdateCount() + 1) {
                    cloudService.tokenDao.setLastUpdateCount(cloudAPIRevision.revision);
                }
                success = true;
            }
        }
        return success;
    }
}
