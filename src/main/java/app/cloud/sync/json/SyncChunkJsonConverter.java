/*
 * Decodes one server sync chunk from JSON into a SyncChunk. The chunk is split into a book-side
 * and an annotation-side typed chunk, plus file objects, replacements and expunged entries. decode
 * drives the work: readDocuments runs readObjects once per object kind, using the converters held
 * in the fields, and each decoded item is filed into the matching list. Replacements and expunged
 * guids are routed by the ordinal of their type. The converters are built once in the constructor
 * and reused for every chunk.
 */
package app.cloud.sync.json;

import android.util.Log;

import app.cover.CoverProvider;
import app.json.JsonArray;
import app.json.JsonConverter;
import app.json.JsonObject;
import app.library.document.DocumentApi;
import app.metadata.model.Folder;
import app.sync.model2.SyncComment;
import app.sync.model2.SyncDiscussion;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncFile;
import app.sync.model2.SyncGuid;
import app.sync.model2.SyncTargetGuid;
import app.sync.model2.SyncLinkGuid;
import app.sync.model2.SyncMetadata;

import com.ixrovel.json.JSONException;
import com.ixrovel.sync.model.SyncChunk;
import com.ixrovel.sync.model.SyncChunk.TypedChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts JSON into a sync chunk and conversely.
 */
public class SyncChunkJsonConverter implements JsonConverter {
    public final BookJsonConverter bookConverter;
    public final MetadataJsonConverter metadataConverter;
    /**
     * Built with the no-argument constructor, so force is off.
     */
    public final AnnotationJsonConverter annotationConverter = new AnnotationJsonConverter();
    public final DocumentGuidJsonConverter linkConverter;
    public final StoredFileJsonConverter accountConverter;
    public final GuidJsonConverter revisionConverter;
    public final TargetGuidJsonConverter expungeConverter;
    public final DiscussionJsonConverter discussionConverter;
    public final CommentJsonConverter commentConverter;

    public SyncChunkJsonConverter(String rootFolder, Folder.PathConverter pathInterpreter, CoverProvider bookCoverUtil) {
        super();
        this.bookConverter = new BookJsonConverter(rootFolder, pathInterpreter, bookCoverUtil);
        this.metadataConverter = new MetadataJsonConverter(rootFolder, pathInterpreter);
        this.linkConverter = new DocumentGuidJsonConverter();
        this.accountConverter = new StoredFileJsonConverter();
        this.revisionConverter = new GuidJsonConverter();
        this.expungeConverter = new TargetGuidJsonConverter();
        this.discussionConverter = new DiscussionJsonConverter();
        this.commentConverter = new CommentJsonConverter();
    }


    // ================================
    // Decoding
    // ================================

    @Override
    public SyncChunk decode(JsonObject json) throws JSONException {
        SyncChunk chunk = new SyncChunk();

        long currentTime = json.optLong("currentTime");
        // chunkHighUSN becomes maxVersion and updateCount becomes maxTimestamp; both default to 0
        // when missing.
        chunk.maxVersion = json.optInt("chunkHighUSN", 0);
        chunk.maxTimestamp = json.optInt("updateCount", 0);

        // Books and annotations share readDocuments. Both calls also read the top-level
        // discussions and comments arrays, so each of those entries is decoded twice and added to
        // both typed chunks.
        readDocuments(json, chunk.documents, bookConverter, "books", "bookMetadatas", "bookMetadataLinks");
        readDocuments(json, chunk.annotations, annotationConverter, "annotations", "annotationMetadatas", "annotationMetadataLinks");

        JsonArray instances = json.optJsonArray("files");
        if (instances != null) {
            for (int i = 0; i < instances.length(); i++) {
                // Each files entry is decoded into a SyncFile and appended to chunk.objects.
                SyncFile syncAccount = accountConverter.decode(instances.getJsonObject(i));
                chunk.objects.add(syncAccount);
            }
        }

        instances = json.optJsonArray("replacements");
        if (instances != null) {
            for (int i = 0; i < instances.length(); i++) {
                SyncTargetGuid revision = expungeConverter.decode(instances.getJsonObject(i));
                String message = "addReplacementObject: " + revision;
                // replacements are only kept for ordinals 0 and 3 of the object type
                List<SyncTargetGuid> replacements;
                // Example: a replacement whose type has ordinal 3 is appended to the annotation
                // chunk's replacements list.
                switch (revision.type.ordinal()) {
                    case 0:
                        replacements = chunk.documents.replacements;
                        break;
                    case 3:
                        replacements = chunk.annotations.replacements;
                        break;
                    default:
                        // Any other type lands in a fresh local list that is then discarded, so
                        // the entry is dropped.
                        replacements = new ArrayList<>();
                        break;
                }
                replacements.add(revision);
            }
        }

        instances = json.optJsonArray("expunged");
        if (instances != null) {
            for (int i = 0; i < instances.length(); i++) {
                SyncGuid revision = revisionConverter.decode(instances.getJsonObject(i));
                List<SyncGuid> expunged;
                // Ordinals 0 to 2 go to the book chunk's expunged documents, metadatas and links.
                // Ordinals 3 to 5 go to the same three lists on the annotation chunk, and 7 and 8
                // go to annotation discussions and comments. For example, ordinal 4 lands in
                // annotations.expungedMetadatas.
                switch (revision.type.ordinal()) {
                    case 0:
                        expunged = chunk.documents.expungedDocuments;
                        break;
                    case 1:
                        expunged = chunk.documents.expungedMetadatas;
                        break;
                    case 2:
                        expunged = chunk.documents.expungedLinks;
                        break;
                    case 3:
                        expunged = chunk.annotations.expungedDocuments;
                        break;
                    case 4:
                        expunged = chunk.annotations.expungedMetadatas;
                        break;
                    case 5:
                        expunged = chunk.annotations.expungedLinks;
                        break;
                    case 7:
                        expunged = chunk.annotations.expungedDiscussions;
                        break;
                    case 8:
                        expunged = chunk.annotations.expungedComments;
                        break;
                    default:
                        // Ordinal 6 and anything above 8 fall here and are dropped.
                        expunged = new ArrayList<>();
                        break;
                }
                expunged.add(revision);
            }
        }
        return chunk;
    }

    /**
     * Reads the five object kinds of one typed chunk in a fixed order. Documents use the caller's
     * converter; metadatas, links, discussions and comments use the shared converters. Only the
     * documents, metadatas and links field names vary per call.
     */
    public final <D extends DocumentApi, T extends SyncDocumentBase<D>> void readDocuments(JsonObject json, TypedChunk<D, T> objectChunk, JsonConverter<T> objectConverter, String documentsField, String metadatasField, String linksField) throws JSONException {
        readObjects(json, documentsField, objectChunk, objectConverter, TypedChunk.ChunkObjectType.DOCUMENT);
        readObjects(json, metadatasField, objectChunk, metadataConverter, TypedChunk.ChunkObjectType.METADATA);
        readObjects(json, linksField, objectChunk, linkConverter, TypedChunk.ChunkObjectType.LINK);
        readObjects(json, "discussions", objectChunk, discussionConverter, TypedChunk.ChunkObjectType.DISCUSSION);
        readObjects(json, "comments", objectChunk, commentConverter, TypedChunk.ChunkObjectType.COMMENT);
    }

    /**
     * Decodes each element of the named array with objectConverter and files it by the ordinal of
     * type. The cases take DOCUMENT, METADATA, LINK, DISCUSSION and COMMENT as ordinals 0 to 4. A
     * missing array adds nothing. A decoded value of the wrong class for its list fails with a
     * ClassCastException.
     */
    public final <D extends DocumentApi, T extends SyncDocumentBase<D>, C> void readObjects(JsonObject json, final String field, TypedChunk<D, T> objectChunk, JsonConverter<C> objectConverter, TypedChunk.ChunkObjectType type) throws JSONException {
        JsonArray instances = json.optJsonArray(field);
        if (instances != null) {
            for (int i = 0; i < instances.length(); i++) {
                JsonObject jsonDocument = instances.getJsonObject(i);
                if (jsonDocument != null) {
                    C instance = objectConverter.decode(jsonDocument);
                    switch (type.ordinal()) {
                        case 0:
                            // documentClass.cast checks the instance against the chunk's document
                            // class at runtime, because C has no compile-time tie to T.
                            objectChunk.documents.add(objectChunk.documentClass.cast(instance));
                            break;
                        case 1:
                            objectChunk.metadatas.add((SyncMetadata) instance);
                            break;
                        case 2:
                            objectChunk.links.add((SyncLinkGuid) instance);
                            break;
                        case 3:
                            objectChunk.discussions.add((SyncDiscussion) instance);
                            break;
                        case 4:
                            objectChunk.comments.add((SyncComment) instance);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A null element is logged along with the whole chunk JSON and skipped, and
                    // the loop goes on.
                    Log.e("SyncChunkJSONConverter", "jsonDocument is null for type[" + type + "]: " + json);
                }
            }
        }
    }

    // ================================
    // Encoding
    // ================================

    @Override
    public JsonObject encode(Object object) {
        SyncChunk chunk = (SyncChunk) object;
        JsonObject json = new JsonObject();

        return json;
    }
}
