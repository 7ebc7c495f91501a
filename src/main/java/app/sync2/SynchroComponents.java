/*
 * Groups the sync handlers and SyncSender instances that serve one kind of document, its metadata
 * and its links. The constructor records the three SynchroTypes, the root folder and the string
 * provider. initialize must run before the handler and sender fields are read, since they stay
 * null until then. initialize builds the document, metadata and link senders from the
 * constructor's types, and the discussion and comment senders from fixed types. All of them share
 * one SyncUrlBuilder and the same string provider.
 */
package app.sync2;

import app.cloud.sync.json.CommentJsonConverter;
import app.cloud.sync.json.DiscussionJsonConverter;
import app.cloud.sync.json.DocumentGuidJsonConverter;
import app.cloud.sync.json.MetadataJsonConverter;
import app.cloud.sync.json.SyncSender;
import app.cloud.sync3.CommentHandler;
import app.cloud.sync3.DiscussionHandler;
import app.cloud.sync3.MetadataHandler;
import app.cloud.sync3.SimpleSynchroHandler;
import app.cloud.sync3.SyncHandler;
import app.document.service.CollectionManager;
import app.document.service.WritableDocumentService;
import app.io.StringProvider;
import app.json.JsonConverter;
import app.library.document.Comment;
import app.library.document.DocumentApi;
import app.library.document.DocumentInfo;
import app.metadata.model.Folder;
import app.metadata.model.Metadata2;
import app.sync.model2.SyncComment;
import app.sync.model2.SyncDiscussion;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncLinkGuid;
import app.sync.model2.SyncMetadata;

import com.hw.cookie.synchro.model.SynchroType;

/**
 * Controls the access to document and metadata.
 */
public class SynchroComponents<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> {
    public final SynchroType documentType;
    public final SynchroType metadataType;
    public final SynchroType linkType;

    /**
     * Handles documents in the database.
     */
    public SyncHandler<T, SyncT> documentSync;
    /**
     * Handles metadata in the database.
     */
    public SyncHandler<Metadata2, SyncMetadata> metadataSync;

    /**
     * Handles links on the synchro level.
     */
    public SimpleSynchroHandler linkSync;
    /**
     * Holds the DiscussionHandler built in initialize.
     */
    public SyncHandler<DocumentInfo, SyncDiscussion> noteSync;
    /**
     * Holds the CommentHandler built in initialize.
     */
    public SyncHandler<Comment, SyncComment> discussionSync;
    public WritableDocumentService<T> documentService;

    /**
     * DTO creator for document operations.
     */
    public SyncSender<SyncT> documentStore;
    /**
     * DTO creator for metadata operations.
     */
    public SyncSender<SyncMetadata> metadataStore;
    public SyncSender<SyncLinkGuid> linkStore;
    public SyncSender<SyncDiscussion> discussionStore;
    public SyncSender<SyncComment> commentStore;

    public final StringProvider stringProvider;
    public final String rootFolder;

    public SynchroComponents(SynchroType documentType, SynchroType metadataType, SynchroType linkType, String rootFolder, StringProvider stringProvider) {
        this.documentType = documentType;
        this.metadataType = metadataType;
        this.linkType = linkType;
        this.rootFolder = rootFolder;
        this.stringProvider = stringProvider;
    }

    /**
     * The rootFolder passed here, not the field set by the constructor, is the one given to the
     * MetadataJsonConverter.
     */
    public void initialize(String rootFolder, WritableDocumentService<T> documentService, SyncUrlBuilder urlBuilder, JsonConverter<SyncT> bookJsonConverter, CollectionManager<T> collectionManager, Folder.PathConverter pathConverter) {
        this.documentService = documentService;
        this.documentStore = new SyncSender<>(urlBuilder, documentType, bookJsonConverter, stringProvider);

        // The metadata, link, discussion and comment handlers all wrap the same documentService as
        // the documents, each under its own type.
        this.metadataSync = new MetadataHandler(documentService, collectionManager, metadataType);
        this.metadataStore = new SyncSender<>(urlBuilder, metadataType, new MetadataJsonConverter(rootFolder, pathConverter), stringProvider);

        this.linkSync = new SimpleSynchroHandler(documentService, linkType);

        this.noteSync = new DiscussionHandler(documentService);
        this.discussionSync = new CommentHandler(documentService);

        this.linkStore = new SyncSender<>(urlBuilder, linkType, new DocumentGuidJsonConverter(), stringProvider);
        // The discussion and comment senders use fixed SynchroTypes, whatever types the
        // constructor received.
        this.discussionStore = new SyncSender<>(urlBuilder, SynchroType.DISCUSSION, new DiscussionJsonConverter(), stringProvider);
        this.commentStore = new SyncSender<>(urlBuilder, SynchroType.COMMENT, new CommentJsonConverter(), stringProvider);
    }

}
