/*
 * Carries a snapshot of one stored-file transfer across Android process boundaries via Parcel: the
 * cloud file type, document id and identifier copied from a StoredFileAction, plus percent,
 * current and total counters. Instances are immutable once built. writeToParcel and the private
 * Parcel constructor must read and write the same six fields in the same order (type, documentId,
 * identifier, percent, current, total), or unparcelled fields will be shifted.
 */
package com.ixrovel.android.library.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.hw.cookie.synchro.model.CloudFileType;

/**
 * Immutable progress record; CREATOR rebuilds it from a Parcel through the private constructor.
 */
public class StoredFileProgress implements Parcelable {
    private final int current;
    private final int documentId;
    private final String identifier;
    private final int percent;
    private final int total;

    private final CloudFileType type;

    public int getCurrent() {
        return this.current;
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

    public int getTotal() {
        return this.total;
    }

    public CloudFileType getType() {
        return this.type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StoredFileProgress{type=").append(this.type);
        sb.append(", documentId=").append(this.documentId);
        sb.append(", identifier='").append(this.identifier).append('\'').append(", percent=");
        sb.append(this.percent).append(", current=").append(this.current).append(", total=");
        return sb.append(this.total).append('}').toString();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<StoredFileProgress> CREATOR = new Creator() {
        @Override
        public StoredFileProgress createFromParcel(Parcel p) {
            return new StoredFileProgress(p);
        }

        @Override
        public StoredFileProgress[] newArray(int size) {
            return new StoredFileProgress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i;
        // A null type is encoded as -1 because an enum cannot be written directly; otherwise its
        // ordinal is written, e.g. the third constant becomes 2.
        if (this.type == null) {
            i = -1;
        } else {
            i = this.type.ordinal();
        }
        dest.writeInt(i);
        dest.writeInt(this.documentId);
        dest.writeString(this.identifier);
        dest.writeInt(this.percent);
        dest.writeInt(this.current);
        dest.writeInt(this.total);
    }

    /**
     * Copies the identity fields from the action at construction time, so later changes to the
     * action do not affect this record.
     */
    public StoredFileProgress(StoredFileAction storedFileAction, int percent, int current, int total) {
        this.type = storedFileAction.getType();
        this.documentId = storedFileAction.getDocumentId();
        this.identifier = storedFileAction.getIdentifier();
        this.percent = percent;
        this.current = current;
        this.total = total;
    }

    private StoredFileProgress(Parcel in) {
        int typeOrdinal = in.readInt();
        // Reverses the ordinal encoding: -1 restores null, any other value indexes
        // CloudFileType.values(), so the enum's constant order must match between writer and
        // reader.
        this.type = typeOrdinal == -1 ? null : CloudFileType.values()[typeOrdinal];
        this.documentId = in.readInt();
        this.identifier = in.readString();
        this.percent = in.readInt();
        this.current = in.readInt();
        this.total = in.readInt();
    }
}
