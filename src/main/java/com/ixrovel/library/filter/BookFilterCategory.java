/*
 * Library filter categories, each tied to a metadata type and a title string resource. The
 * preference key is "Library." plus the constant name, and four categories report themselves as
 * editable.
 */
package com.ixrovel.library.filter;

import app.metadata.filter.MetadataOption;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum BookFilterCategory implements MetadataOption {
    COLLECTION(TypeMetadata.COLLECTION, R.string.collections_label),
    TAG(TypeMetadata.TAG, R.string.tags_title),
    AUTHOR(TypeMetadata.AUTHOR, R.string.authors),
    PUBLISHER(TypeMetadata.PUBLISHER, R.string.editor_title),
    SERIES(TypeMetadata.SERIE, R.string.series_title),
    LANGUAGE(TypeMetadata.LANGUAGE, R.string.language_title),
    FORMAT(TypeMetadata.FORMAT, R.string.formats_title),
    RATING(TypeMetadata.RATING, R.string.ratings_title),
    LIBRARY_PATH(TypeMetadata.FOLDER, R.string.folders_title);
    
    public static final String PREF_CATEGORY = "Library.";
    public final TypeMetadata metadata;
    private final int titleId;

    BookFilterCategory(TypeMetadata type, int titleId) {
        this.metadata = type;
        this.titleId = titleId;
    }

    /**
     * The position is the ordinal, valid from 0 to 8; reordering the constants changes which
     * category a stored position selects.
     */
    public static BookFilterCategory from(int position) {
        return values()[position];
    }

    /**
     * Example: SERIES yields "Library.SERIES"; the literal is the same text as PREF_CATEGORY.
     */
    @Override
    public String getPreferenceName() {
        return "Library." + name();
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    @Override
    public TypeMetadata getTypeMetadata() {
        return this.metadata;
    }

    @Override
    public boolean isEditable() {
        return this == TAG || this == AUTHOR || this == PUBLISHER || this == SERIES;
    }
}
