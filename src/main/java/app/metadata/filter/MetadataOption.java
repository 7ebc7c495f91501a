/*
 * Describes a selectable metadata option by preference name, metadata type, editability and title
 * id.
 */
package app.metadata.filter;

import com.hw.cookie.document.metadata.TypeMetadata;

public interface MetadataOption {
    String getPreferenceName();

    TypeMetadata getTypeMetadata();

    boolean isEditable();

    int getTitleId();
}
