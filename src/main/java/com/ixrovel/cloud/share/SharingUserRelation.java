package com.ixrovel.cloud.share;

/**
 * Role of a row of sharing_relation: a contact of the account, or a member of a group.
 */
public enum SharingUserRelation {
    CONTACT(0),
    MEMBER(1);

    public final int id;

    SharingUserRelation(final int id) {
        this.id = id;
    }

    /**
     * Returns null for an unknown id.
     */
    public static SharingUserRelation from(final int id) {
        for (final SharingUserRelation relation : values()) {
            if (relation.id == id)
                return relation;
        }
        return null;
    }
}
