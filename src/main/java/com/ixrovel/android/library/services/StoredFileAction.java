/*
 * Parcelable description of one cloud file transfer: file type, document id, optional identifier
 * and direction. Equality and hashing use exactly these four fields and ignore percent, so a
 * transfer matches itself at any progress, which NetworkService uses to skip queued duplicates.
 * Enums are parcelled by ordinal and percent is not parcelled, so a copy read back from a parcel
 * starts at 0.
 */
package com.ixrovel.android.library.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.hw.cookie.synchro.model.CloudFileType;

public class StoredFileAction implements Parcelable {
    private Direction direction;
    private final int documentId;

    private final String identifier;
    private final CloudFileType type;
    /**
     * Last progress value broadcast for this action; NetworkService.notifyProgress reads and
     * updates it.
     */
    private int percent;

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Creator<StoredFileAction> CREATOR = new Creator() {
        @Override
        public StoredFileAction createFromParcel(Parcel source) {
            return new StoredFileAction(source);
        }

        @Override
        public StoredFileAction[] newArray(int size) {
            return new StoredFileAction[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }


    public enum Direction {
        DOWNLOAD,
        UPLOAD
    }

    public StoredFileAction(CloudFileType type, Integer documentId, String identifier, Direction direction) {
        this.type = type;
        // Unboxes documentId, so a null Integer throws NullPointerException.
        this.documentId = documentId;
        this.identifier = identifier;
        this.direction = direction;
    }

    @Override
    public int hashCode() {
        int i2 = 0;
        // Uses the usual 31 multiplier; a null identifier contributes 0.
        int result = ((this.type.hashCode() * 31) + this.documentId) * 31;
        if (this.identifier != null) {
            i2 = this.identifier.hashCode();
        }
        return ((result + i2) * 31) + this.direction.hashCode();
    }

    public Direction getDirection() {
        return this.direction;
    }

    public int getDocumentId() {
        return this.documentId;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getPercent() {
        return this.percent;
    }

    public CloudFileType getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        boolean r1 = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || StoredFileAction.class != obj.getClass()) {
            return false;
        }
        StoredFileAction other = (StoredFileAction) obj;
        if (this.documentId != other.documentId) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        // Null-safe identifier check, in which two null identifiers count as equal.
        if (this.identifier == null ? other.identifier != null : !this.identifier.equals(other.identifier)) {
            return false;
        }
        if (this.direction != other.direction) {
            return false;
        }
        return r1;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("StoredFileAction{");
        result.append("type=").append(this.type);
        result.append(", documentId=").append(this.documentId);
        result.append(", identifier='");
        result.append(this.identifier).append('\'');
        result.append(", direction=").append(this.direction);
        result.append(", percent=").append(this.percent);
        result.append('}');
        return result.toString();
    }

    // Null enums are written as -1.
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        int i2 = -1;
        // Fields are written in the order type, documentId, identifier, direction, which the
        // reading constructor must follow.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.documentId);
        dest.writeString(this.identifier);
        if (this.direction != null) {
            i2 = this.direction.ordinal();
        }
        dest.writeInt(i2);
    }

    private StoredFileAction(Parcel source) {
        int direction = -1;
        int typeOrdinal = source.readInt();
        // Ordinals index values() directly, so reordering the CloudFileType or Direction constants
        // changes what a parcel decodes to.
        this.type = typeOrdinal == -1 ? null : CloudFileType.values()[typeOrdinal];
        this.documentId = source.readInt();
        this.identifier = source.readString();
        int direction2 = source.readInt();
        if (direction2 != -1) {
            direction = direction2;
        }
        this.direction = direction == -1 ? null : Direction.values()[direction];
    }


    public void setPercent(int percent) {
        this.percent = percent;
    }
}
