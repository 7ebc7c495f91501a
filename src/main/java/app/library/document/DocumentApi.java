/*
 * Contract for a library document on top of SynchroEntity. It covers the document's dates, title,
 * reader SDK, document type and local id, plus reading and writing its metadata grouped by
 * TypeMetadata. Document2 implements it, and the service tasks cast each element of their raw
 * collections to this type before acting on it.
 */
package app.library.document;

import app.metadata.model.Metadata2;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Collection;
import java.util.Date;

public interface DocumentApi extends SynchroEntity {
    void setLastAccess(Date date);

    String joinMetadataValues(TypeMetadata typeMetadata);

    Collection<Metadata2> getAllMetadata();

    void setCreated(Date date);

    boolean hasMetadataValue(TypeMetadata typeMetadata, String str);

    void setAllMetadata(Collection<Metadata2> collection);

    void setLastUpdate(Date date);

    boolean isNew();

    Date getLastUpdate();

    void setReaderSdk(ReaderSDK readerSDK);

    String getName2();

    DocumentType getDocumentType();

    Date getLastAccess();

    void setId(Integer num);

    Date getCreated();

    void setTitle(String str);

    void setMetadata(TypeMetadata typeMetadata, Collection<Metadata2> collection);

    Collection<Metadata2> getMetadata(TypeMetadata typeMetadata);

    void updateMetadata(Metadata2 metadataApi);

    void putMetadata(Metadata2 metadataApi);

    String getFormatName();
}
