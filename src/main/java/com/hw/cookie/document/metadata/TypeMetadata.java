package com.hw.cookie.document.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TypeMetadata {

    AUTHOR(0),
    PUBLISHER(1, true),
    TAG(2),
    OWNER(3, true),
    COLLECTION(4),
    SERIE(5),
    SERIE_NUM(6),
    FOLDER(7, true),
    LANGUAGE(8, true),
    FORMAT(9, true),
    RATING(10, true),
    STORE_PRICE(11, true),
    STORE_COVER(12, true),
    VIDEOBOOK_INFO(13),
    FORMAT_VERSION(14),
    SOURCE_URL(15);

    public final int id;
    public final boolean unique;

    // Some metadata should remain visible (and editable),
    // even when the document related does not belong to the current owner
    public static final List<TypeMetadata> ALLOW_ORPHAN_TYPES = Arrays.asList(
            COLLECTION,
            FORMAT,
            FORMAT_VERSION,
            RATING
    );

    public static final List<Integer> ALLOW_ORPHAN_TYPES_IDS = new ArrayList<Integer>();

    public static List<TypeMetadata> allowOrphans() {
        return ALLOW_ORPHAN_TYPES;
    }

    static {
        // Static initializers run in textual order, so this must follow ALLOW_ORPHAN_TYPES. It
        // yields ids 4, 9, 14, 10.
        for(TypeMetadata typeMetadata : ALLOW_ORPHAN_TYPES) {
            ALLOW_ORPHAN_TYPES_IDS.add(typeMetadata.id);
        }
    }

    /**
     * types reported as unique by isUnique()
     */
    private static final List<TypeMetadata> UNIQUE_TYPES = Collections.singletonList(
            LANGUAGE
    );
    /**
     * Sized by constant count but indexed by id. Ids must run 0 to 15 without gaps or repeats, or
     * class initialization throws or leaves null slots.
     */
    private static final TypeMetadata[] values = new TypeMetadata[TypeMetadata.values().length];
    static {
        for (TypeMetadata type : TypeMetadata.values()) {
            // indexed by id rather than by ordinal
            values[type.id] = type;
        }
    }

    private TypeMetadata(int id) {
        this(id, false);
    }

    private TypeMetadata(int id, boolean unique) {
        this.id = id;
        this.unique = unique;
    }

    /**
     *
     * @param id the metadata type identifier
     * @return the typeMetadata associate with id or null when no match
     */
    public static TypeMetadata from(int id) {
        // Out-of-range ids return null instead of throwing. For example, from(16) and from(-1)
        // both return null.
        if(id < 0 || id >= values.length) {
            return null;
        }
        return values[id];
    }

    public boolean isUnique() {
        // Checks UNIQUE_TYPES rather than the unique field, so only LANGUAGE returns true.
        return this.UNIQUE_TYPES.contains(this);
    }

    public boolean orphanAllowed() {
        return ALLOW_ORPHAN_TYPES.contains(this);
    }
}
