/*
 * Notebook filter categories, each with a title string resource and, for COLLECTION and TAG, the
 * metadata type it filters. Preference names are "Notebook." plus the constant name.
 */
package com.ixrovel.library.filter;

import app.metadata.filter.MetadataOption;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum AnnotationFilterCategory implements MetadataOption {
    COLLECTION(R.string.collections_label, TypeMetadata.COLLECTION),
    TAG(R.string.tags_title, TypeMetadata.TAG),
    BOOK(R.string.book),
    NOTE_TYPE(R.string.notetype);
    
    public static final String PREF_CATEGORY = "Notebook.";
    private final int titleId;
    private final TypeMetadata typeMetadata;

    /**
     * BOOK and NOTE_TYPE use this constructor, so their type metadata is null.
     */
    AnnotationFilterCategory(int titleId) {
        this(titleId, null);
    }

    /**
     * The position is the ordinal; anything outside 0 to 3 makes the array index throw.
     */
    public static AnnotationFilterCategory from(int position) {
        return values()[position];
    }

    /**
     * Example: TAG gives "Notebook.TAG", so renaming a constant changes its stored preference key.
     */
    @Override
    public String getPreferenceName() {
        return "Notebook." + name();
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    @Override
    public TypeMetadata getTypeMetadata() {
        return this.typeMetadata;
    }

    @Override
    public boolean isEditable() {
        return this == TAG;
    }

    AnnotationFilterCategory(int titleId, TypeMetadata typeMetadata) {
        this.titleId = titleId;
        this.typeMetadata = typeMetadata;
    }
}
