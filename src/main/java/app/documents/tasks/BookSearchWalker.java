/*
 * Walks a folder tree and collects the supported book files that the library does not already
 * know. walkDirectory recurses through folders and hands each plain file to checkFile. checkFile
 * matches local files by absolute path, or else by a near-identical name with the same size and
 * checksum, and matches Dropbox files by remote id. Unmatched files are added to the collection
 * passed in. The walk stops with a CancelException once progressListener reports cancellation.
 */
package app.documents.tasks;

import android.util.Log;

import app.annotation.BookSynchronizer;
import app.annotation.dao.BookDao;
import app.explorer.filesystem.DropboxFileItem;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.io.zip.StringUtils;
import app.progress.ProgressListener;
import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.services.CancelException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;

public class BookSearchWalker {

    public final BookImporter importer;

    public final ProgressListener progressListener;

    public final Collection<FileSystemItem> newBooks;

    public BookSearchWalker(BookImporter libraryImporter, Collection<FileSystemItem> newBooks, ProgressListener progressListener) {
        this.importer = libraryImporter;
        this.newBooks = newBooks;
        this.progressListener = progressListener;
    }

    /**
     * Adds to the newBooks argument, not the field of the same name. Cancellation is checked
     * before anything else, so the first file visited after a cancel request ends the whole walk.
     */
    public void checkFile(FileSystemItem file, int deep, Collection<FileSystemItem> newBooks) throws IOException {
        if (progressListener.isCancelled()) {
            Log.i("BookSearchWalker", "cancel !!!");
            throw new CancelException(file, deep);
        }
        // Folders and back entries are skipped here; walkDirectory handles the recursion.
        if (!file.isFile() || file.isBackEntry()) {
            return;
        }

        String fileName = file.getName();
        // A name counts as supported when the importer's MIME registry knows it, but ".acsm" names
        // are always left out.
        boolean supported = importer.mimeTypeRegistry.findMimeTypeName(fileName) != null;
        boolean intheList = file.getName().endsWith(".acsm");
        if (supported && !intheList && !newBooks.contains(file)) {
            BookInfos infos = null;
            if (file instanceof LocalFileItem) {
                BookSynchronizer bookDao = importer.getBookSynchronizer();
                File localFile = ((LocalFileItem) file).file;
                // The fast path: an exact path match means the file is already in the library.
                infos = bookDao.findByPath(localFile.getAbsolutePath());
                if (infos == null) {
                    // No book at this path: look for a moved copy with a similar name, the same size and the same checksum
                    List<BookInfos> books = bookDao.getAllDocuments();
                    String localName = localFile.getName();
                    long length = localFile.length();
                    String checksum = null;
                    for (BookInfos candidate : books) {
                        String candidateName = candidate.fileName;
                        // A single stored record with a null fileName aborts the check of this
                        // file with an exception, rather than skipping that record.
                        if (localName == null || candidateName == null) {
                            throw new IllegalArgumentException("Strings must not be null");
                        }
                        // Levenshtein distance between both names
                        int distance;
                        if (localName.isEmpty()) {
                            distance = candidateName.length();
                        } else if (candidateName.isEmpty()) {
                            distance = localName.length();
                        } else {
                            // Using the shorter name as the columns keeps both rows as small as
                            // possible.
                            String shorter = localName;
                            String longer = candidateName;
                            if (localName.length() > candidateName.length()) {
                                shorter = candidateName;
                                longer = localName;
                            }
                            // Two rolling rows replace the full table: previous is row j-1 and
                            // current is row j, and they are swapped after each row.
                            int[] previous = new int[shorter.length() + 1];
                            int[] current = new int[shorter.length() + 1];
                            for (int i = 0; i <= shorter.length(); i++) {
                                previous[i] = i;
                            }
                            for (int j = 1; j <= longer.length(); j++) {
                                char character = longer.charAt(j - 1);
                                current[0] = j;
                                for (int i = 1; i <= shorter.length(); i++) {
                                    int cost = shorter.charAt(i - 1) == character ? 0 : 1;
                                    // Each cell takes the cheapest of an insertion, a deletion, or
                                    // a substitution (free when the characters are equal).
                                    // Example: "book.epub" against "book(1).epub" gives 3, the
                                    // three inserted characters.
                                    current[i] = Math.min(Math.min(current[i - 1] + 1, previous[i] + 1), previous[i - 1] + cost);
                                }
                                int[] swap = previous;
                                previous = current;
                                current = swap;
                            }
                            // After the final swap, previous holds the last row, so its last cell
                            // is the full distance.
                            distance = previous[shorter.length()];
                        }
                        // A name distance below 7 alone is not enough; the byte size must also
                        // match before the costly checksum is considered.
                        if (length == candidate.getSize() && distance < 7) {
                            // The checksum is computed at most once per file and only when some
                            // candidate passes the size and name tests.
                            if (checksum == null) {
                                checksum = NoteCodec.computeChecksum(localFile);
                            }
                            if (StringUtils.isEqual(checksum, candidate.md5)) {
                                infos = candidate;
                                break;
                            }
                        }
                    }
                }
            } else if (file instanceof DropboxFileItem) {
                DropboxFileItem dropboxFile = (DropboxFileItem) file;
                // Metadata must be loaded first because remoteId is read from it.
                dropboxFile.loadMetadata();
                infos = importer.getBookDao().findByRemoteId(dropboxFile.remoteId);
                // A record whose file is missing counts as no match, so the file is treated as new.
                if (infos != null && infos.fileMissing) {
                    infos = null;
                }
            }
            // Any file still unmatched at this point counts as new.
            if (infos == null) {
                newBooks.add(file);
            }
        }
    }

    @SneakyThrows
    public void walkDirectory(final FileSystemItem directory, final int deep, final Collection collection) {
        List<FileSystemItem> list = directory.listChildren();
        for (final FileSystemItem item : list) {
            if (item.isFolder()) {
                progressListener.onError(item.getPath());
                walkDirectory(item, deep + 1, collection);
            } else {
                checkFile(item, deep + 1, collection);
            }
        }
    }
}
