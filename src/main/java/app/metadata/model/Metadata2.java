/*
 * Base metadata entity: a typed, named label attached to documents. It carries a local id, a sync
 * uuid, revision and sync state, an account and a document count. create is the factory that picks
 * a subclass from the type and reuses shared Format and Rating instances. Subclasses refine
 * setName and getTitle, which the constructors and compareTo rely on. equals and hashCode depend
 * on the local id alone, within the exact same class.
 */
package app.metadata.model;

import android.util.Log;

import app.core.model.CountedLabeled;
import app.core.model.Entity;
import app.io.zip.StringUtils;
import app.synchro.entity.Revision;
import app.sync.account.AccountSession;
import app.synchro.entity.SynchroEntity;

import codec.NoteCodec;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.Date;
import java.util.Map;

/**
 * A metadata that can be associated with documents to provide some organization.
 */
public class Metadata2 extends Entity implements CountedLabeled, Comparable<Metadata2>, SynchroEntity {
    /**
     * Path separator that Collection2 uses to join a parent's name and a short name.
     */
    public static final String SEPARATOR = "/";
    public Integer id;
    public Integer uuid;
    public String name;
    /**
     * The web url of the metadata icon
     */
    public String iconUrl;
    public final TypeMetadata type;

    //SYNCHRO CODE
    public Revision versionable;
    public Date created;
    public SynchroState synchroState;
    public int documentCount;
    public Integer accountUuid;

    /**
     * A new entity gets the current time, a fresh Revision and the SYNC state.
     */
    public Metadata2(final TypeMetadata type) {
        this.type = type;
        created = new Date();
        versionable = new Revision();
        synchroState = SynchroState.SYNC;
        // Starts with the session's account.
        accountUuid = AccountSession.INSTANCE.accountId;
    }

    /**
     * This calls the overridable setName, so a subclass version runs before the subclass
     * constructor body.
     */
    public Metadata2(final TypeMetadata type, final String pName) {
        this(type);
        setName(pName);
    }

    public static Metadata2 create(TypeMetadata pType, final String pName) {
        // A null type falls back to TAG, with a warning.
        if (pType == null) {
            Log.w("Metadata", "Type must be set: type: null, name: " + pName);
            pType = TypeMetadata.TAG;
        }
        // An empty name is only logged, and creation continues.
        if (StringUtils.isEmpty(pName)) {
            Log.w("Metadata", "Name must be set: type: " + pType + ", name: " + pName);
        }
        switch (pType) {
            case FORMAT:
                // formats are reused to avoid creating new instances
                Format format = Format.byMimetype.get(pName);
                // An unknown mimetype gets a Format with an empty extension, registered in both
                // maps so that later calls reuse it.
                if (format == null) {
                    format = new Format(pName, "");
                    Format.byMimetype.put(format.name, format);
                    Format.byExtension.put(format.extension, format);
                }
                return format;
            case LANGUAGE:
                final String lowerName = pName == null ? null : pName.toLowerCase();
                // A blank name, "und" or "root" (in any case) yields null, so callers must handle
                // null for LANGUAGE.
                if (StringUtils.isBlank(pName) || "und".equals(lowerName) || "root".equals(lowerName)) {
                    return null;
                }
                return new Language(pName);
            case COLLECTION:
                return new Collection2(pName);
            case FOLDER:
                // Makes sure there is a trailing slash, so "books" becomes "books/".
                String input = pName.endsWith("/") ? pName : pName + "/";
                return new Folder(input);
            case RATING:
                // The name must be an integer, or parseInt throws NumberFormatException. Ratings
                // are cached by value, so creating "4" twice returns the same instance.
                final Integer intValue = Integer.parseInt(pName);
                Map<Integer, Rating> ratings = Rating.byValue;
                Rating rating = ratings.get(intValue);
                if (rating == null) {
                    rating = new Rating(TypeMetadata.RATING, intValue, pName);
                    ratings.put(intValue, rating);
                }
                return rating;
            default:
                // Any other type is a plain Metadata2.
                Metadata2 result = new Metadata2(pType);
                result.setName(pName);
                return result;

        }
    }

    @Override
    public int getCount() {
        return documentCount;
    }

    public boolean isOrphanAllowed() {
        return type.orphanAllowed();
    }

    public void setName(final String pName) {
        this.name = pName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public boolean hasUuid() {
        // A zero uuid counts as no uuid.
        return uuid != null && uuid != 0;
    }

    @Override
    public void setUuid(final Integer pUuid) {
        this.uuid = pUuid;
    }

    public Integer getUuid() {
        return uuid;
    }

    /** The uuid, under the name SynchroEntity gives it. */
    @Override
    public Integer shouldStop() {
        return uuid;
    }

    public void setCreated(final Date pCreated) {
        // Copies the date, so later changes to the caller's Date do not affect this entity.
        created = new Date(pCreated.getTime());
    }

    @Override
    public Revision getRevision() {
        return versionable;
    }

    @Override
    public void touch() {
        final Date now = new Date();
    }

    @Override
    public SynchroState getSynchroState() {
        return synchroState;
    }

    @Override
    public void setSynchroState(final SynchroState pSynchroState) {
        this.synchroState = pSynchroState;
    }

    @Override
    public Integer getAccountUuid() {
        return accountUuid;
    }

    @Override
    public void setAccountUuid(final Integer pAccountUuid) {
        this.accountUuid = pAccountUuid;
    }

    @Override
    public Long hashKey() {
        return (long) id.intValue();
    }

    @Override
    public int compareTo(final Metadata2 another) {
        // Sorts by type first, then puts placeholders before real values, then compares titles
        // ignoring case.
        int i = type.compareTo(another.type);
        if (i != 0) {
            return i;
        } else if (this instanceof Placeholder) {
            return -1;
        } else if (another instanceof Placeholder) {
            return 1;
        }
        return getTitle().compareToIgnoreCase(another.getTitle());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact class must match, so a Format and a plain Metadata2 with the same id are not
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Metadata2 other = (Metadata2) obj;
        // Only the id takes part, and name, type and state are ignored.
        return NoteCodec.equalValues(this.id, other.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and otherwise the hash is the id, which keeps it in line with the
        // id-based equals.
        return id == null ? 0 : id;
    }

    @Override
    public String toString() {
        return "Metadata{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", type=" + type +
                ", versionable=" + versionable +
                ", created=" + created +
                ", synchroState=" + synchroState +
                ", documentCount=" + documentCount +
                ", accountUuid=" + accountUuid +
                '}';
    }
}
