/*
 * Represents one Dropbox file or folder, or the listing root, as an explorer item backed by the
 * Dropbox v2 metadata it was listed with. Folders fetch their entries lazily through the manager's
 * client, paging until the listing is complete. They cache the entries as child items whose parent
 * is this item. Files can fetch a temporary download link and read their Dropbox id from the
 * metadata, and each result is kept in a field.
 */
package app.explorer.filesystem;

import android.content.Context;
import android.util.Log;

import app.dropbox.DropboxManager;
import app.eula.AppUtils;
import app.util.date.DateFormatFactory;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DropboxFileItem implements FileSystemItem {
    public final DateFormatFactory dateFormat = DateFormatFactory.getInstance();

    public final DropboxManager    dropboxManager;
    public final DropboxFileItem   parent;
    public final Metadata          metadata;
    /**
     * Display label: it equals the metadata name except on items made by copyWithLabel, so getName
     * and getDisplayName can differ.
     */
    public final    String           name;
    /**
     * Null until listChildren succeeds; a copy made by copyWithLabel shares this same list.
     */
    public          List<FileSystemItem> children;
    /**
     * Temporary link stored by fetchLink; stays null until a fetch succeeds.
     */
    public          String           link;
    /**
     * Dropbox id of the file, set by loadMetadata.
     */
    public          String           remoteId;

    public DropboxFileItem(DropboxManager dropboxManager, DropboxFileItem parent, Metadata metadata, String name) {
        this.dropboxManager = dropboxManager;
        this.parent = parent;
        this.metadata = metadata;
        this.name = name;
    }

    /**
     * A null list gives an empty result. Each child is labelled with its metadata name and gets
     * the given folder item as its parent.
     */
    public static List<FileSystemItem> buildItems(final DropboxManager dropboxManager, final List<Metadata> metadataList, final DropboxFileItem parent) {
        List<FileSystemItem> children = new ArrayList<>();
        if (metadataList != null) {
            for (Metadata metadata : metadataList) {
                children.add(new DropboxFileItem(dropboxManager, parent, metadata, metadata.getName()));
            }
        }
        return children;
    }

    @Override
    public boolean isBackEntry() {
        return false;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override public boolean isHidden() { return false; }

    @Override
    public FileSystemItem getParent() {
        return parent;
    }

    @Override
    public FileSystemItem copyWithLabel(final String label) {
        // copy of the parent folder under a new label, sharing its loaded children
        DropboxFileItem grandParent = parent != null ? parent.parent : null;
        // Must be called on an item with a parent, because parent.metadata is read. Example: for a
        // file in /books, the copy carries the /books metadata, the root item as its parent and
        // the new label.
        DropboxFileItem copy = new DropboxFileItem(dropboxManager, grandParent, parent.metadata, label);
        // The list reference itself is shared, so children loaded later through either item show
        // up in both.
        copy.children = parent.children;
        return copy;
    }

    @Override
    public String getPath() {
        // Dropbox's lowercased path serves both as the key for API calls and as the URI.
        return metadata.getPathLower();
    }

    @Override
    public String getUri() { return getPath(); }

    @Override
    public String getName() {
        return metadata.getName();
    }

    @Override
    public boolean isFolder() {
        // The root item, which has no parent, counts as a folder whatever its metadata is.
        return (metadata instanceof FolderMetadata) || parent == null;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getDetails(Context context) {
        // Only files have details; folder metadata and any other kind give an empty string.
        if (metadata instanceof FileMetadata) {
            StringBuilder result = new StringBuilder();
            FileMetadata metada = (FileMetadata) metadata;
            if (metada.getClientModified() != null) {
                Date modifiedDate = metada.getClientModified();
                String date = "";
                // A zero time leaves the date text empty, but the separator is still added, so the
                // result is " - " followed by the size.
                if (modifiedDate != null && modifiedDate.getTime() != 0) {
                    date = dateFormat.getDateTimeFormat(DateFormat.SHORT, DateFormat.SHORT).format(modifiedDate);
                }
                result.append(date)
                      .append(" - ");
            }
            result.append(AppUtils.Helpers.formatFileSize(context, metada.getSize()));
            return result.toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public List<FileSystemItem> listChildren() {
        if (children == null) {
            try {
                // These network requests run synchronously on the calling thread.
                // listFolderContinue is called with each new cursor until getHasMore is false, so
                // every page ends up in one list.
                ListFolderResult result = this.dropboxManager.client.files().listFolder(metadata.getPathLower());
                List<Metadata> entries = new ArrayList<>(result.getEntries());
                while (result.getHasMore()) {
                    result = this.dropboxManager.client.files().listFolderContinue(result.getCursor());
                    entries.addAll(result.getEntries());
                }
                children = buildItems(dropboxManager, entries, this);
            } catch (DbxException e) {
                Log.e("DropboxFileSystemProxy", "" + e.getMessage(), e);
            }
        }
        return children;
    }

    @Override
    public boolean isFile() {
        return !isFolder();
    }

    public void fetchLink() {
        // The link is cached after the first success; a failure stores null, so a later call tries
        // again.
        if (link == null) {
            String temporaryLink;
            try {
                temporaryLink = dropboxManager.client.files().getTemporaryLink(metadata.getPathLower()).getLink();
            } catch (DbxException e) {
                Log.e("DropboxManager", "" + e.getMessage(), e);
                temporaryLink = null;
            }
            link = temporaryLink;
        }
    }

    public void loadMetadata() {
        // The listing already returned this file's metadata, so its id is read from there.
        if (metadata instanceof FileMetadata) {
            // Folder metadata leaves remoteId as it was.
            remoteId = ((FileMetadata) metadata).getId();
        }
    }

    @Override
    public String toString() {
        return "DropboxFileSystemProxy: " + getPath() + ", " + metadata.getClass() + ", " + metadata;
    }
}
