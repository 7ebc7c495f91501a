package com.ixrovel.cloud.share;

/**
 * How a shared book relates to the current user: shared by him or shared with him.
 */
public enum ShareRelation {
    SharedByMe(0),
    SharedWithMe(1);

    public final int id;

    ShareRelation(final int id) {
        this.id = id;
    }

    /**
     * Returns null for an unknown id.
     */
    public static ShareRelation from(final int id) {
        for (final ShareRelation relation : values()) {
            if (relation.id == id)
                return relation;
        }
        return null;
    }

    /**
     * The server sends the constant's name; returns null for an unknown name.
     */
    public static ShareRelation from(final String name) {
        for (final ShareRelation relation : values()) {
            if (relation.name().equalsIgnoreCase(name))
                return relation;
        }
        return null;
    }
}
