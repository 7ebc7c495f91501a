/*
 * Base document model for concrete document types. It holds identity (local documentId, remote
 * uuid, account), timestamps, synchronization state and revision, and an index of metadata grouped
 * by TypeMetadata. Metadata writes go through setMetadata, putMetadata, updateMetadata or
 * setAllMetadata, and each of them refreshes modified through touch. Getters fill in defaults:
 * LOCAL for a null state, the epoch for missing access and update dates, and the current time for
 * a missing creation date.
 */
package app.library.document;

import app.core.util.MultiValueMap;
import app.core.model.Entity;
import app.io.zip.StringUtils;
import app.metadata.model.Metadata2;
import app.metadata.model.Rating;
import app.synchro.entity.Revision;
import app.library.index.MetadataIndex;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;

public abstract class Document2 extends Entity implements DocumentApi
{
    public final DocumentType documentType;
    public final MultiValueMap<TypeMetadata, Metadata2> metadata;
    public Integer accountUuid;
    public Date created;
    public Integer documentId;
    public Date lastAccess;
    public Date lastUpdate;
    public Date modified;
    public ReaderSDK readerSdk;
    public Revision syncData;
    /**
     * May be null when assigned directly; getSynchroState replaces null with LOCAL on first read.
     */
    public SynchroState syncState;
    public String title;
    public Integer uuid;

    public Document2(DocumentType documentType2)
    {
        documentType = documentType2;
        metadata = new MetadataIndex(new EnumMap<>(TypeMetadata.class));
        syncData = new Revision();
        syncState = SynchroState.LOCAL;
        readerSdk = ReaderSDK.UNKNOWN;
    }

    @Override
    public void setLastAccess(Date lastAccess2)
    {
        // Null dates and the zero epoch date are ignored, so a stored access time is never cleared
        // by them.
        if (lastAccess2 != null && lastAccess2.getTime() != 0L) {
            lastAccess = lastAccess2;
        }
    }

    @Override
    public String joinMetadataValues(TypeMetadata typeMetadata) {
        // Names are joined with a comma and a space, and the trailing separator is cut. Names A
        // and B give "A, B", and a null or empty type gives an empty string.
        Collection<Metadata2> e2 = metadata.get(typeMetadata);
        if (e2 == null || e2.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Metadata2 entity : e2) {
            sb.append(entity.name).append(", ");
        }
        return sb.substring(0, sb.length() - 2);
    }

    @Override
    public void setSynchroState(SynchroState synchroState) {
        syncState = synchroState;
    }

    @Override
    public Long hashKey() {
        // Every document without a local id gets the key 0. Otherwise the id is widened to long,
        // so 42 gives 42L.
        if (documentId == null) {
            return 0L;
        }
        return (long) documentId.intValue();
    }

    /**
     * Returns the first entry in the index's iteration order for the type, or null when the type
     * has none.
     */
    public Metadata2 getFirstMetadata(TypeMetadata typeMetadata) {
        Collection<Metadata2> e2 = metadata.get(typeMetadata);
        if (e2.size() > 0) {
            return e2.iterator().next();
        }
        return null;
    }

    /**
     * A missing rating reads as 0.
     */
    public int getRatingValue() {
        Integer rating = getRating();
        return rating == null ? 0 : rating;
    }

    public Metadata2 getFormat() {
        return getFirstMetadata(TypeMetadata.FORMAT);
    }

    public Integer getRating() {
        Rating rating = (Rating) getFirstMetadata(TypeMetadata.RATING);
        if (rating == null) {
            return null;
        }
        return rating.value;
    }

    public void setRating(Integer num) {
        // Null and 0 both clear the rating by setting an empty set. Any other value replaces the
        // rating with the one from Rating.forValue, because addMetadata replaces the whole type.
        if (num == null || num.intValue() == 0) {
            setMetadata(TypeMetadata.RATING, Collections.emptySet());
        } else {
            addMetadata(Rating.forValue(num));
        }
    }

    /**
     * Replaces every existing entry of the metadata's type with this single entry, unlike
     * putMetadata, which keeps existing entries for non-unique types; null is ignored.
     */
    public void addMetadata(Metadata2 metadataApi) {
        if (metadataApi != null) {
            setMetadata(metadataApi.type, Collections.singleton(metadataApi));
        }
    }

    /**
     * This also replaces rather than adds, so the type ends up holding only the newly created
     * value.
     */
    public void setMetadataValue(TypeMetadata typeMetadata, String str) {
        setMetadata(typeMetadata, Collections.singleton(Metadata2.create(typeMetadata, str)));
    }

    public Integer getUuid() {
        return uuid;
    }

    /** The uuid, under the name SynchroEntity gives it. */
    @Override
    public Integer shouldStop() {
        return uuid;
    }

    @Override
    public final Collection<Metadata2> getAllMetadata() {
        return metadata.values();
    }

    @Override
    public void setCreated(Date date) {
        created = date;
    }

    @Override
    public void setAccountUuid(Integer num) {
        accountUuid = num;
    }

    @Override
    public boolean hasMetadataValue(TypeMetadata typeMetadata, String str) {
        for (Metadata2 metadataApi : metadata.get(typeMetadata)) {
            if (metadataApi.name.equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setAllMetadata(Collection<Metadata2> collection) {
        // The index is cleared directly and refilled through putMetadata, so a unique type keeps
        // only the last entry given for it. touch then runs once more, even for an empty
        // collection.
        metadata.map.clear();
        for (Metadata2 metadataApi : collection) {
            putMetadata(metadataApi);
        }
        touch();
    }

    @Override
    public Integer getAccountUuid() {
        return accountUuid;
    }

    @Override
    public Integer getId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setLastUpdate(Date date) {
        lastUpdate = date;
    }

    @Override
    public boolean isNew() {
        // New means there is no local id yet, whatever the uuid.
        return documentId == null;
    }

    @Override
    public Date getLastUpdate() {
        Date date = lastUpdate;
        return date != null ? date : new Date(0);
    }

    @Override
    public boolean hasUuid() {
        // A uuid of 0 counts as absent, the same as null.
        return uuid != null && uuid.intValue() != 0;
    }

    @Override
    public SynchroState getSynchroState() {
        if (syncState == null) {
            syncState = SynchroState.LOCAL;
        }
        return syncState;
    }

    @Override
    public void setReaderSdk(ReaderSDK readerSDK) {
        this.readerSdk = readerSDK;
    }

    @Override
    public String getName2() {
        return getTitle();
    }

    @Override
    public DocumentType getDocumentType() {
        return documentType;
    }

    @Override
    public Date getLastAccess() {
        Date date = lastAccess;
        return date != null ? date : new Date(0);
    }

    @Override
    public void setId(Integer num) {
        documentId = num;
    }

    @Override
    public Date getCreated() {
        // The first read of a missing creation date fixes it at the time of that call.
        if (created == null) {
            created = new Date();
        }
        return created;
    }

    @Override
    public Revision getRevision() {
        return syncData;
    }

    @Override
    public void setTitle(String str) {
        // Titles pass through StringUtils.truncate with a limit of 100.
        title = StringUtils.truncate(str, 100);
    }

    @Override
    public void setMetadata(TypeMetadata typeMetadata, Collection<Metadata2> collection) {
        metadata.set(typeMetadata, collection);
        touch();
    }

    @Override
    public void touch() {
        modified = new Date();
    }

    @Override
    public final Collection<Metadata2> getMetadata(TypeMetadata typeMetadata) {
        return metadata.get(typeMetadata);
    }

    @Override
    public void updateMetadata(Metadata2 metadataApi) {
        if (metadataApi != null) {
            // Updated in the index under the metadata's own type; null is ignored.
            metadata.update(metadataApi.type, metadataApi);
            touch();
        }
    }

    @Override
    public void putMetadata(Metadata2 metadataApi) {
        if (metadataApi != null) {
            TypeMetadata typeMetadata = metadataApi.type;
            // For a unique type the old entries are removed first, so the type holds only this
            // one. For other types the entry is added beside the existing ones.
            if (typeMetadata.isUnique()) {
                metadata.removeAll(typeMetadata);
            }
            metadata.add(typeMetadata, metadataApi);
            touch();
        }
    }

    @Override
    public String getFormatName() {
        Metadata2 format = getFormat();
        if (format == null) {
            return null;
        }
        return format.name;
    }

    @Override
    public void setUuid(Integer num) {
        uuid = num;
    }
}
