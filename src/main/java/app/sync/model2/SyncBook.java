package app.sync.model2;

import android.util.Log;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;

import java.io.File;
import java.io.IOException;

import app.util.text.StringHelpers;
import app.cover.CoverProvider;
import app.library.document.DocumentApi;
import app.metadata.model.Folder.PathConverter;

public class SyncBook extends SyncDocumentBase<BookInfos> {


    /**
     * Bare file name; bookFilePath rejects anything containing a path separator.
     */
    public String filename;

    public String folder;

    public String checksum;

    public String isbn;

    public int nbPages;

    public int lastReadPage;

    public String summary;

    public long size;

    public String downloadFromBookstoreUrl;

    public String refInStore;

    public int drm;

    public boolean hasCopyright;

    public boolean recommendation;

    public String adeptId;

    public String drmVendor;

    public String drmAccount;

    public String fileIdentifier;

    public String fileMetadata;

    /**
     * Handed to BookInfos.moveFile when the file is relocated.
     */
    public final CoverProvider bookCoverUtil;

    public final FolderPathConverter folderPathConverter;

    public SyncBook(String defaultRootFolder, PathConverter pathInterpreter, CoverProvider bookCoverUtil) {
        this.bookCoverUtil = bookCoverUtil;
        folderPathConverter = new FolderPathConverter(defaultRootFolder, pathInterpreter);
    }

    @Override
    public BookInfos fill(BookInfos existingBook) {
        BookInfos book = existingBook;
        applyTo(book);
        return book;
    }

    @Override
    public BookInfos create() {
        BookInfos book = new BookInfos();
        applyTo(book);
        return book;
    }


    public BookInfos applyTo(BookInfos book) {
        // This calls the base fill, since this class's fill calls applyTo and would loop.
        super.fill(book);
        try {
            // Any failure, including a name or folder rejected by bookFilePath, is only logged.
            // The remaining fields are still applied, and the book keeps whatever location
            // moveFile left.
            book.moveFile(bookFilePath(), bookCoverUtil);
        } catch (IOException e) {
            Log.e("SyncBook", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
        }
        book.setMd5(checksum);
        // Several values land on BookInfos fields with other names: isbn goes to format,
        // recommendation to licensed, adeptId to drmKey, drmVendor to drmDeviceId, drmAccount to
        // drmLicenseId, downloadFromBookstoreUrl to publisherName and refInStore to rights.
        book.format = isbn;
        book.pageCount = nbPages;
        book.currentPage = lastReadPage;
        book.setSummary(summary);
        book.size = size;
        book.drm = DRM.from(drm);
        book.drmLoaded = hasCopyright;
        book.licensed = recommendation;
        book.drmKey = adeptId;
        book.drmDeviceId = drmVendor;
        book.drmLicenseId = drmAccount;
        book.identifier = fileIdentifier;
        book.setData(fileMetadata);
        book.publisherName = downloadFromBookstoreUrl;
        book.rights = refInStore;

        return book;
    }

    private String bookFilePath() throws IOException {
        // Rejects a filename that getName would change, meaning it contains a separator, as well
        // as "." and "..". For example, "sub/a.epub" has getName "a.epub", so it throws. A null
        // filename makes new File throw NullPointerException, which is not an IOException.
        if (!new File(filename).getName().equals(filename) || ".".equals(filename) || "..".equals(filename)) {
            throw new IOException("Invalid file name: " + filename);
        }
        if (folder != null) {
            // The resolved folder plus a slash must start with rootFolder. The added slash lets
            // the root itself pass: a folder resolving to "/lib" becomes "/lib/" and matches
            // rootFolder "/lib/".
            if (!(folderPathConverter.toPath(folder) + "/").startsWith(folderPathConverter.rootFolder)) {
                throw new IOException("Invalid folder: " + folder);
            }
            for (String segment : folder.split("/")) {
                if ("..".equals(segment)) {
                    throw new IOException("Invalid folder: " + folder);
                }
            }
        }
        // A null folder skips both checks and toPath returns null, so the File has no parent and
        // getAbsolutePath resolves filename against the process working directory.
        return new File(folderPathConverter.toPath(folder), filename).getAbsolutePath();
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum == null || checksum.contains("://") ? checksum : StringHelpers.concatStrings("md5://", checksum);
    }

    @Override
    public String toString() {
        StringBuilder out = StringHelpers.newBuilder("SyncBook{");
        out.append(super.toString());
        out.append("filename='");
        StringHelpers.appendStringCharString(out, filename, '\'', ", folder='");
        StringHelpers.appendStringCharString(out, folder, '\'', ", checksum='");
        StringHelpers.appendStringCharString(out, checksum, '\'', ", isbn='");
        out.append(isbn).append('\'');
        // mimetype and cookie are always printed as null.
        out.append(", mimetype='").append((String) null).append('\'');
        out.append(", nbPages=").append(nbPages);
        out.append(", lastReadPage=").append(lastReadPage);
        out.append(", summary='");
        StringHelpers.appendStringCharString(out, summary, '\'', ", size=");
        out.append(size);
        out.append(", downloadFromBookstoreUrl='");
        StringHelpers.appendStringCharString(out, downloadFromBookstoreUrl, '\'', ", refInStore='");
        out.append(refInStore).append('\'');
        out.append(", cookie='").append((String) null).append('\'');
        out.append(", drm=").append(drm);
        out.append(", hasCopyright=").append(hasCopyright);
        out.append(", recommendation=").append(recommendation);
        out.append(", adeptId='");
        StringHelpers.appendStringCharString(out, adeptId, '\'', ", drmVendor='");
        StringHelpers.appendStringCharString(out, drmVendor, '\'', ", drmAccount='");
        StringHelpers.appendStringCharString(out, drmAccount, '\'', ", fileIdentifier='");
        StringHelpers.appendStringCharString(out, fileIdentifier, '\'', ", fileMetadata='");
        StringHelpers.appendStringCharString(out, fileMetadata, '\'', ", bookCoverUtil=");
        out.append(bookCoverUtil);
        out.append(", folderPathConverter=").append(folderPathConverter);
        out.append('}');
        return out.toString();
    }

}
