/*
 * Document backed by a file at folder/fileName. Its size is measured on first request and cached,
 * and its folderKey is derived from the folder through Folder's path converter. Equality and
 * hashing use the absolute path, the title and the local id. FOLDER metadata and the folder fields
 * are kept in step: setFilePath sets the folder and adds FOLDER metadata, while FOLDER metadata
 * received before a folderKey is known sets the folder.
 */
package app.library.document;

import app.io.FileTasks;
import app.io.zip.StringUtils;
import app.metadata.model.Folder;
import app.metadata.model.Metadata2;
import java.util.Objects;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;

import java.io.File;
import java.util.Collection;

public abstract class FileDocument extends Document2 {

    public String fileName;
    public String folder;
    public String folderKey;
    /**
     * -1 means not yet measured; getSize then reads the length from the file once and keeps it.
     */
    public long size = -1;

    public FileDocument(DocumentType documentType) {
        super(documentType);
    }

    public boolean exists() {
        return FileTasks.isReadable(getFile());
    }

    public File getFile() {
        return new File(folder, fileName);
    }

    public String getAbsolutePath2() {
        return getFile().getAbsolutePath();
    }

    public Long getSize() {
        // Once measured, the length is cached, including the 0 that File.length returns for a
        // missing file.
        if (size == -1) {
            size = getFile().length();
        }
        return size;
    }


    public final void setFilePath(String path) {
        File file = new File(path);
        // For "/books/a.epub", fileName becomes "a.epub" and the folder becomes "/books". The
        // FOLDER metadata added next replaces any earlier FOLDER entry.
        fileName = file.getName();

        setFolder(file.getParent());
        addMetadata(Metadata2.create(TypeMetadata.FOLDER, this.folder));
    }

    public final void setFolder(String f) {
        folder = f;
        // folderKey changes together with folder. The metadata overrides below test it to tell
        // whether a folder is already known.
        folderKey = Folder.pathConverter.toStorage(f);
    }

    /**
     * Strict equality between file based documents, independend of the document status.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The classes must match exactly, so two different subclasses of FileDocument never
        // compare equal, even with the same path.
        if (getClass() != o.getClass()) {
            return false;
        }
        final FileDocument other = (FileDocument) o;
        if (!Objects.equals(getAbsolutePath2(), other.getAbsolutePath2())) {
            return false;
        }
        if (!Objects.equals(title, other.title)) {
            return false;
        }
        if (!Objects.equals(documentId, other.documentId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal documents get the same hash.
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(getAbsolutePath2());
        hash = 97 * hash + Objects.hashCode(title);
        hash = 97 * hash + Objects.hashCode(documentId);
        return hash;
    }

    /**
     * Folder metadata also sets the document folder while no folder key is known.
     */
    @Override
    public void setMetadata(TypeMetadata metadataType, Collection<Metadata2> metadataCollection) {
        // Only the first FOLDER entry's title sets the folder, and only while folderKey is empty;
        // the collection is stored either way.
        if (metadataType == TypeMetadata.FOLDER && StringUtils.isEmpty(folderKey) && metadataCollection.size() > 0) {
            setFolder(metadataCollection.iterator().next().getTitle());
        }
        metadata.set(metadataType, metadataCollection);
        touch();
    }

    @Override
    public void putMetadata(final Metadata2 meta) {
        if (meta == null) {
            return;
        }
        // On a document without a folder key, the first FOLDER metadata sets the folder and,
        // through addMetadata, replaces all FOLDER entries. Later entries go through the normal
        // unique-or-append logic.
        if (meta.type == TypeMetadata.FOLDER && StringUtils.isEmpty(folderKey)) {
            setFolder(meta.getTitle());
            addMetadata(meta);
        } else {
            super.putMetadata(meta);
        }
    }
}
