/*
 * Gathers synchronisation data into two typed buckets, one for books and one for annotations, plus
 * a list of files and the highest version and timestamp seen. Each TypedChunk keeps one list per
 * kind of object and one list per kind of expunged guid. SyncChunk.merge folds another chunk in by
 * appending every list of both buckets and the files, and by keeping the larger of each maximum.
 * getChunk picks a bucket from a SynchroType, so callers can fill or read a bucket without naming
 * the field.
 */
package com.ixrovel.sync.model;

import app.sync.model2.SyncAnnotation;
import app.sync.model2.SyncBook;
import app.sync.model2.SyncComment;
import app.sync.model2.SyncDiscussion;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncFile;
import app.sync.model2.SyncGuid;
import app.sync.model2.SyncLinkGuid;
import app.sync.model2.SyncMetadata;
import app.sync.model2.SyncTargetGuid;
import app.library.document.DocumentApi;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncChunk {
    /**
     * One shared, mutable instance; whatever is merged into it stays there for every later user.
     */
    public static final SyncChunk INSTANCE = new SyncChunk();

    public static class TypedChunk<D extends DocumentApi, T extends SyncDocumentBase<D>> {

        public final Class<T> documentClass;

        public enum ChunkObjectType {
            DOCUMENT,
            METADATA,
            LINK,
            DISCUSSION,
            COMMENT
        }

        public final List<T> documents;
        public final List<SyncMetadata> metadatas;
        public final List<SyncLinkGuid> links;
        public final List<SyncDiscussion> discussions;
        public final List<SyncComment> comments;
        public final List<SyncTargetGuid> replacements;
        public final List<SyncGuid> expungedMetadatas;
        public final List<SyncGuid> expungedDocuments;
        public final List<SyncGuid> expungedLinks;
        public final List<SyncGuid> expungedDiscussions;
        public final List<SyncGuid> expungedComments;

        /**
         * Private, so only SyncChunk builds TypedChunks, each starting with eleven empty lists.
         */
        private TypedChunk(Class<T> documentClass) {
            this.documentClass = documentClass;
            documents = new ArrayList<>();
            metadatas = new ArrayList<>();
            links = new ArrayList<>();
            discussions = new ArrayList<>();
            comments = new ArrayList<>();
            replacements = new ArrayList<>();
            expungedMetadatas = new ArrayList<>();
            expungedDocuments = new ArrayList<>();
            expungedLinks = new ArrayList<>();
            expungedDiscussions = new ArrayList<>();
            expungedComments = new ArrayList<>();
        }

        /**
         * Appends every list of the given chunk after this one's, keeping order; duplicates are
         * kept and the given chunk is left unchanged.
         */
        public void merge(TypedChunk<D, T> chunk) {
            documents.addAll(chunk.documents);
            metadatas.addAll(chunk.metadatas);
            links.addAll(chunk.links);
            discussions.addAll(chunk.discussions);
            comments.addAll(chunk.comments);
            replacements.addAll(chunk.replacements);
            expungedMetadatas.addAll(chunk.expungedMetadatas);
            expungedDocuments.addAll(chunk.expungedDocuments);
            expungedLinks.addAll(chunk.expungedLinks);
            expungedDiscussions.addAll(chunk.expungedDiscussions);
            expungedComments.addAll(chunk.expungedComments);
        }

        /**
         * Read-only view backed by documents, so later additions show through it.
         */
        public List<T> getObjects() {
            return Collections.unmodifiableList(documents);
        }
    }

    public final TypedChunk<BookInfos, SyncBook> documents = new TypedChunk<>(SyncBook.class);
    public final TypedChunk<Annotation, SyncAnnotation> annotations = new TypedChunk<>(SyncAnnotation.class);
    public final List<SyncFile> objects = new ArrayList<>();
    /**
     * Starts at 0 and only grows through merge.
     */
    public  int maxVersion;

    public int maxTimestamp;

    public void merge(SyncChunk other) {
        // Keeps the larger value, e.g. 40 merged with 25 stays 40.
        maxTimestamp = Math.max(maxTimestamp, other.maxTimestamp);
        maxVersion = Math.max(maxVersion, other.maxVersion);
        documents.merge(other.documents);
        annotations.merge(other.annotations);
        objects.addAll(other.getObjects());
    }

    /**
     * The cast is unchecked, so the caller's type arguments must match the bucket; a mismatch
     * surfaces later as a ClassCastException when elements are read.
     */
    public <T extends DocumentApi, SyncT extends SyncDocumentBase<T>> TypedChunk<T, SyncT> getChunk(SynchroType synchroType) {
        // cases are SynchroType ordinals
        switch(synchroType.ordinal()) {
            case 0:
            case 1:
            case 2:
                return (TypedChunk<T, SyncT>) documents;

            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                return (TypedChunk<T, SyncT>) annotations;

            default:
                throw new IllegalArgumentException("synchroType " + synchroType +" not allowed in getDocumentChunk()");
        }
    }
    /**
     * Read-only view of the files list; merge reads another chunk's files through it.
     */
    public List<SyncFile> getObjects() {
        return Collections.unmodifiableList(objects);
    }



}
