package com.hw.cookie.ebookreader.model;

import app.eula.AppUtils;
import app.cover.CoverManager;
import app.cover.CoverProvider;
import app.io.FileTasks;
import app.io.zip.StringUtils;
import app.drm.bookinfo.BookariManifest;
import app.library.document.FileDocument;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.reader.model3.FileMetadata2;
import app.reader.model3.ReadingFlags;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.ixrovel.bookari.Mimetypes;

import codec.NoteCodec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Represents book basic informations. This class is used a bridge before a full loading of the book. It gathers informations about a book without
 * managing the file loading/parsing.
 * <ul>
 * <li>Book informations like title, author, etc...</li>
 * <li>Book'cached informations like current page, page count, last access, etc...</li>
 * <li>Book's content size, content mime type</li>
 * <li>Book's filepath</li>
 * <li>Book's creation date</li>
 * </ul>
 *
 */
public class BookInfos extends FileDocument {
    /**
     * Whether the DRM data have been loaded or not
     */
    public boolean drmLoaded;
    /**
     * Page count is system dependent, so a hint of the total number of pages is kept.
     */
    public Integer pageTotalHint;

    /**
     * The book path
     */
    public String filepath;
    public String name;
    public String author;
    public String publisher;
    /** Address of the bookstore page the book was downloaded from (column download_from_bookstore_url). */
    public String publisherName;
    /** Fulfillment id of a store download (column fulfillment_id). */
    public String url;
    public String identifier;
    /**
     * The date of the license expiration
     */
    public Date licenseExpiry;
    /**
     * The publication date
     */
    public Date creationDate;
    /**
     * Represents the reading flags
     */
    public ReadingFlags layout;
    public String md5;
    /**
     * The DRM type
     */
    public DRM drm;
    public String drmKey;
    public String summary;

    /**
     * The file metadata
     */
    public FileMetadata2 fileMetadata;
    /**
     * The number of the last page opened in the book
     */
    public int currentPage;
    public int pageCount;
    /**
     * True if the book has a specific license
     */
    public boolean hasLicense;
    /**
     * True while the book's file is known to be absent; cleared when a download puts it back.
     */
    public boolean fileMissing;
    public boolean licensed;
    public BookariManifest capture;
    public String rights;
    /**
     * The device id of the licensed device
     */
    public String drmDeviceId;
    /**
     * The id representing the license
     */
    public String drmLicenseId;
    public String format;
    public float fontScale = 1.5f;
    public RmsdkErrorType error = RmsdkErrorType.ERROR_NONE;

    public BookInfos() {
        super(DocumentType.BOOK);
    }

    /**
     * Expired only with a license and a known expiry date strictly in the past. A null expiry
     * never expires.
     */
    public boolean isLicenseExpired() {
        return hasLicense && licenseExpiry != null && new Date().after(licenseExpiry);
    }

    public String computeMd5() {
        return NoteCodec.md5(getFile());
    }

    /**
     * A lent book carries its lend expiry date (set by the DRM system on lending).
     */
    public boolean isBorrowed() {
        return licenseExpiry != null;
    }

    /**
     * A returned loan is reported by the DRM engine as a loan no longer on record.
     */
    public boolean isAlreadyReturned() {
        return error == RmsdkErrorType.ERROR_LOAN_NOT_ON_RECORD;
    }

    public boolean isNotYetValid() {
        return hasLicense && licenseExpiry != null && new Date().before(licenseExpiry);
    }

    /** A file without DRM encryption may be uploaded to the cloud as it is. */
    public boolean canUploadFile() {
        return !getDrm().encrypted;
    }

    /** A book with a bookstore download address (publisherName) may be synced as that link. */
    public boolean canUploadLink() {
        return publisherName != null && publisherName.length() > 0;
    }

    /**
     * Returns a new list, so callers can change it without touching the stored metadata.
     */
    public List<Metadata2> getAuthors() {
        return new ArrayList<>(getMetadata(TypeMetadata.AUTHOR));
    }

    /**
     * A null DRM is replaced by UNKNOWN and stored.
     */
    public DRM getDrm() {
        if (this.drm == null) {
            this.drm = DRM.UNKNOWN;
        }
        return this.drm;
    }

    /**
     * Reads the raw field, so a null drm reaches DrmInfo here, unlike through getDrm().
     */
    public DrmInfo getDrmInfo() {
        return new DrmInfo(this.drm, this.drmDeviceId, this.drmLicenseId, this.drmKey);
    }

    /**
     * Without FORMAT metadata, the result is derived from fileName.
     */
    public String getFormatName2() {
        Format format = (Format) getFirstMetadata(TypeMetadata.FORMAT);
        return format != null ? format.extension : FilenameUtils.getExtension(fileName);
    }

    /**
     * Checks run in order: PDF, ACSM, LCPL, then EPUB. Any other mimetype, or no format at all,
     * gives UNDEFINED.
     */
    public FileFormat getFileFormat() {
        Metadata2 format = (Format) getFormat();
        if (format == null) {
            return FileFormat.UNDEFINED;
        }
        if (StringUtils.equals(format.name, Mimetypes.PDF.mimetype)) {
            return FileFormat.PDF;
        }
        if (StringUtils.equals(format.name, Mimetypes.ACSM.mimetype)) {
            return FileFormat.ACSM;
        }
        if (StringUtils.equals(format.name, Mimetypes.LCPL.mimetype)) {
            return FileFormat.LCPL;
        }
        if (StringUtils.equals(format.name, Mimetypes.EPUB.mimetype)) {
            // A manifest whose JSON is "{}" counts as empty, the same test setCapture uses.
            if (capture != null && !StringUtils.equals(capture.json, "{}")) {
                return FileFormat.CAPTURE;
            }
            Metadata2 metadata = getFirstMetadata(TypeMetadata.FORMAT_VERSION);
            if (metadata == null) {
                return FileFormat.UNDEFINED;
            }
            // A version starting with "2" or "3" picks EPUB2 or EPUB3, "capture" picks CAPTURE,
            // and any other version falls back to EPUB2.
            if (StringUtils.startsWith(metadata.name, "2")) {
                return FileFormat.EPUB2;
            } else if (StringUtils.startsWith(metadata.name, "3")) {
                return FileFormat.EPUB3;
            } else if (StringUtils.startsWith(metadata.name, "capture")) {
                return FileFormat.CAPTURE;
            }
            return FileFormat.EPUB2;
        }
        return FileFormat.UNDEFINED;
    }

    public String getData() {
        return fileMetadata != null ? fileMetadata.data : null;
    }

    /**
     * Returns an empty string, not null, when there is no language metadata.
     */
    public String getLanguageCode() {
        return getLanguage2() != null ? getLanguage2().name : "";
    }

    public Metadata2 getLanguage2() {
        return getFirstMetadata(TypeMetadata.LANGUAGE);
    }

    /**
     * Computed lazily from the file and normalized by setMd5. A null result is recomputed on every
     * call.
     */
    public String getMd5() {
        if (md5 == null) {
            setMd5(computeMd5());
        }
        return md5;
    }

    /**
     * A null layout is replaced by flags 0 and stored.
     */
    public ReadingFlags getLayout() {
        if (layout == null) {
            layout = new ReadingFlags(0);
        }
        return layout;
    }

    public String getAuthor() {
        return joinMetadataValues(TypeMetadata.AUTHOR);
    }

    /**
     * Identity is documentId alone. Because classes are compared exactly, a subclass instance
     * never equals a BookInfos.
     */
    @Override public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BookInfos other = (BookInfos) obj;
        return NoteCodec.areEqual(this.documentId, other.documentId);
    }

    public String getPublisher() {
        Metadata2 metadata2 = getFirstMetadata(TypeMetadata.PUBLISHER);
        return metadata2 != null ? metadata2.name : "";
    }

    public Metadata2 getSerie() {
        return getFirstMetadata(TypeMetadata.SERIE);
    }

    public Metadata2 getSerieNum() {
        return getFirstMetadata(TypeMetadata.SERIE_NUM);
    }

    /**
     * Matches equals: only documentId counts.
     */
    @Override public int hashCode() {
        return this.documentId;
    }

    /**
     * Lists the common right-to-left language codes. Both "he" and the legacy "iw" are checked
     * because Java Locale may report Hebrew as either.
     */
    public boolean isRightToLeft() {
        String language = AppUtils.Helpers.getBookLocale(this).getLanguage();
        return "he".equals(language) || "iw".equals(language) || "ar".equals(language) || "fa".equals(language) || "ur".equals(language);
    }

    /**
     * return true if the page number is unknown, which should trigger PageCount computation on first book loading.
     */
    public boolean isPagesUnknown() {
        // Any zero or missing value among current page, page count and last access counts as
        // unknown.
        return currentPage == 0 || pageCount == 0 || getLastAccess() == null || getLastAccess().getTime() == 0;
    }

    /**
     * Checks if this file has been licensed to another device and is locked
     *
     * @return true if this book has no file and has a DRM ID meaning it has been licensed
     */
    public boolean isUrmsLocked() {
        DrmInfo drmInfo = getDrmInfo();
        // Locked means URMS with a license id but no local file.
        return drmInfo.getDrm() == DRM.URMS && drmInfo.getDrmLicenseId() != null && !exists();
    }

    public void moveFile(String newLocation, CoverProvider bookCoverUtil) throws IOException {
        // Without a folder or file name there is nothing to move, so only the path is updated.
        if (this.folder == null || this.fileName == null) {
            setFilePath(newLocation);
            return;
        }

        // Move book cover
        CoverManager coverManager = (CoverManager) bookCoverUtil;
        // The cover cache moves before the book, and only when the target has no cache yet, so an
        // existing cache is kept.
        File cacheDir = coverManager.getCacheDirectory(getFile());
        File newCacheDir = coverManager.getCacheDirectory(new File(newLocation));
        if (cacheDir.exists() && !newCacheDir.exists()) {
            FileUtils.moveDirectory(cacheDir, newCacheDir);
        }

        File newFile = new File(newLocation);
        File file = getFile();
        // An existing file at the target is never overwritten.
        if (file.exists() && !newFile.exists()) {
            // Move file
            if (file.canWrite()) {
                FileUtils.moveFile(file, newFile);
            } else {
                FileUtils.copyFile(file, newFile, true);
            }
        }

        // Runs even when nothing was moved.
        setFilePath(newLocation);
    }

    public void setCapture(BookariManifest capture) {
        this.capture = capture;
        // A non-empty manifest also sets FORMAT_VERSION to "capture" so getFileFormat reports
        // CAPTURE. A null or "{}" manifest leaves the version as it is.
        if (capture != null && !StringUtils.equals(capture.json, "{}")) {
            setMetadataValue(TypeMetadata.FORMAT_VERSION, "capture");
        }
    }

    @Override
    public String getName2() {
        // A null or all-whitespace title counts as blank. The scan stops at the first non-space
        // character found from the end.
        String displayTitle = title;
        boolean blank = true;
        if (displayTitle != null) {
            for (int i = displayTitle.length() - 1; i >= 0; i--) {
                if (!Character.isWhitespace(displayTitle.charAt(i))) {
                    blank = false;
                    break;
                }
            }
        }
        if (blank) {
            // The title is not set: create it from the filename
            String filename = fileName != null ? fileName : "";
            int dot = filename.lastIndexOf('.');
            // Drops the last extension: "Book.v2.epub" becomes "Book.v2". A name without a dot is
            // kept whole.
            displayTitle = dot != -1 ? filename.substring(0, dot) : filename;
        }

        // Only the first letter is raised: "moby dick" becomes "Moby dick".
        if (!NoteCodec.isEmpty(displayTitle) && Character.isLowerCase(displayTitle.charAt(0))) {
            displayTitle = Character.toUpperCase(displayTitle.charAt(0)) + displayTitle.substring(1);
        }
        return displayTitle;
    }

    public void setMd5(String md5) {
        if (md5 != null && !md5.contains("://")) {
            md5 = "md5://" + md5;
        }

        if ((md5 != null) && (md5.length() < 38) && !StringUtils.equals(md5, "md5://RESCUE_CHECKSUM")) {
            if (md5.startsWith("md5://")) {
                // migrate any md5 size to the new md5 length
                String md5Ok = md5.substring(6);
                StringUtils.pad(md5Ok, 32, '0');

                md5 = "md5://" + StringUtils.pad(md5Ok, 32, '0');
            }
        }
        this.md5 = md5;
    }

    public void setFileFormat(Metadata2 fileFormat, String version) {
        addMetadata(fileFormat);
        // The version is set only when non-empty, so an empty one keeps any existing version.
        if (StringUtils.isNotEmpty(version)) {
            setMetadataValue(TypeMetadata.FORMAT_VERSION, version);
        }
    }

    public void setData(String data) {
        // Replaces the whole metadata object on every call.
        fileMetadata = new FileMetadata2(data);
    }

    public void setPublisher(String publisher) {
        setMetadataValue(TypeMetadata.PUBLISHER, publisher);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "BookInfos{" + "id=" + this.documentId + ", uuid=" + this.uuid + ", filepath=" + getAbsolutePath2() + ", size="
                + getSize() + ", file.length=" + FileTasks.length(getFile()) + ", displayTitle= " + getName2() + ", page= "
                + this.currentPage + '/' + this.pageCount + '}';
    }
}
