/*
 * Manages StoredFile records, which tie a book or annotation document to a file that can be
 * synchronised. saveWithMimetype finds or creates the record for a document and file name, fills
 * in mimetype, size and checksum, then passes it to store. store fills a missing document id and
 * account before saving through the DAO. getFile goes the other way, resolving a record to a file
 * on disk. Along the way it repairs a stale local document id from the document uuid. Book types
 * go through bookDao and annotation types through annotationDao.
 */
package app.synchro.files;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.Nullable;

import app.annotation.dao.AnnotationDao;
import app.annotation.dao.BookDao;
import app.book.open.ImageUtils;
import app.cache.store.DocumentSynchroDao;
import app.cover.CoverManager;
import app.cover.CoverProvider;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.library.document.DocumentApi;
import app.notes.export.NoteFileManager;
import app.sync.SyncObserver;
import app.synchro.dao.StoredFileDao;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.Revision;
import app.sync.account.AccountSession;
import app.synchro.entity.StoredFile;

import com.google.common.collect.ImmutableMap;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import codec.NoteCodec;

import java.io.File;
import java.util.Map;

public class StoredFileManager {

	public final StoredFileDao storedFileDao;
	public final BookDao bookDao;
	public final AnnotationDao annotationDao;
	public final SynchroDao synchroDao;
	/**
	 * Typed as SyncObserver but cast to NoteFileManager for every note lookup, so note types need
	 * a NoteFileManager here or a ClassCastException follows.
	 */
	public final SyncObserver noteFileUtils;

	public StoredFileManager(StoredFileDao storedFileDao, BookDao bookDao, AnnotationDao annotationDao, SynchroDao synchroDao, CoverProvider bookCoverUtil, SyncObserver noteFileUtils) {
		this.storedFileDao = storedFileDao;
		this.bookDao = bookDao;
		this.annotationDao = annotationDao;
		this.synchroDao = synchroDao;
		this.noteFileUtils = noteFileUtils;
	}

	public void delete(StoredFile storedFile) {
		storedFileDao.delete(storedFile);
	}

	public final String resolveMimetype(DocumentApi document, CloudFileType cloudFileType, String mimetype) {
		// A supplied mimetype wins only for attachment types. Example: a non-empty mimetype with
		// BOOK is ignored in favour of the document's format name. Other non-attachment types fall
		// back to the type's default mimetype.
		if (StringUtils.isNotEmpty(mimetype) && cloudFileType.isAttachmentFile()) {
			return mimetype;
		}
		if (cloudFileType == CloudFileType.BOOK) {
			return document.getFormatName();
		}

		return cloudFileType.defaultMimetypes.mimetype;
	}

	public StoredFile findByUuid(int uuid) {
		return storedFileDao.findByUuid(uuid);
	}

	public DocumentApi getDocument(StoredFile storedFile) {
		CloudFileType type = storedFile.type;
		// Reloads by document uuid, not local id; getDocumentDao throws for types that are neither
		// book nor annotation.
		return getDocumentDao(type).loadFresh(storedFile.documentUuid);
	}

	public final DocumentSynchroDao<? extends DocumentApi> getDocumentDao(CloudFileType type) {
		if (type.isBookType()) {
			return bookDao;
		} else if (type.isAnnotationType()) {
			return annotationDao;
		} else {
			throw new IllegalArgumentException("No DocumentDao found for cloudFileType: " + type);
		}
	}

	public File getFile(StoredFile cloudFile) {
		if (cloudFile.type.isBookType()) {
			BookInfos book;
			// Book lookups require a positive local id; 0 or less returns null without trying the
			// uuid, unlike the annotation branch.
			if (cloudFile.documentId < 1) {
				return null;
			}
			book = (BookInfos) bookDao.findById(cloudFile.documentId);
			// When the local id no longer finds the book, fall back to the uuid and persist the
			// new local id so later lookups hit directly.
			if (book == null) {
				book = (BookInfos) bookDao.loadFresh(cloudFile.documentUuid);
				if (book == null) {
					return null;
				}
				cloudFile.documentId = book.documentId;
				storedFileDao.updateFile(cloudFile);
			}
			if (cloudFile.type == CloudFileType.BOOK) {
				return book.getFile();
			} else if (cloudFile.type == CloudFileType.COVER) {
				return CoverManager.instance.getDefaultCoverFile(book);
			} else {
				// Remaining book types are attachments found by identifier inside the book
				// directory. Without an identifier this reaches the final null.
				if (cloudFile.getIdentifier() != null) {
					File bookDir = CoverManager.instance.getBookDirectory(book);
					return new File(bookDir, cloudFile.getIdentifier());
				}
			}
		} else if (cloudFile.type.isAnnotationType()) {
			Annotation annotation = annotationDao.findById(cloudFile.documentId);
			if (annotation == null) {
				annotation = annotationDao.loadFresh(cloudFile.documentUuid);
				if (annotation == null) {
					return null;
				}
				cloudFile.documentId = annotation.documentId;
				storedFileDao.updateFile(cloudFile);
			}

			if (cloudFile.type == CloudFileType.NOTE_BACKGROUND) {
				return ((NoteFileManager) noteFileUtils).getBackgroundFile(annotation.documentId);
			} else if (cloudFile.type == CloudFileType.NOTE_SKETCH) {
				return ((NoteFileManager) noteFileUtils).getAttachmentFileFor(annotation);
			} else if (cloudFile.type == CloudFileType.NOTE_THUMBNAIL) {
				// Thumbnails are fixed at 100 by 150 pixels, which gives the cached name
				// thumbnail_100x150.png.
				return getCachedNoteThumbnail(new Rect(0, 0, 100, 150), annotation.documentId);
			}
		}
		return null;
	}

	private File getCachedNoteThumbnail(Rect desiredSize, int noteId) {
		// The size is part of the file name, so each size is cached separately. An existing file
		// is returned without checking whether the note changed.
		File cachedFile = new File(((NoteFileManager) noteFileUtils).getNoteDir(noteId), "thumbnail_" + desiredSize.width() + "x" + desiredSize.height() + ".png");
		if (cachedFile.exists()) {
			return cachedFile;
		}

		Bitmap bitmap = ((NoteFileManager) noteFileUtils).loadNoteBitmap(noteId);
		bitmap = ImageUtils.fitBitmap(bitmap, desiredSize.width(), desiredSize.height());
		// A failed write is only logged and the path is still returned, so callers may receive a
		// file that does not exist.
		try {
			ImageUtils.saveAsPng(bitmap, cachedFile);
		} catch (Exception e) {
			Log.e("NoteFileUtils", "Could not write cover in " + cachedFile.getAbsolutePath(), e);
		}

		return cachedFile;
	}

	public StoredFile findByDocumentId(CloudFileType cloudFileType, int documentId, String identifier) {
		return storedFileDao.findByDocumentId(cloudFileType, documentId, identifier);
	}

	public StoredFile findByDocumentUuid(CloudFileType cloudFileType, int documentUuid, String identifier) {
		return storedFileDao.findByDocumentUuid(cloudFileType, documentUuid, identifier);
	}

	@Nullable
	public StoredFile save(DocumentApi document, CloudFileType cloudFileType, File file) {
		return saveWithMimetype(document, cloudFileType, file, null);
	}

	/**
	 * Only create one StoredFile even updating.
	 */
	@Nullable
	public StoredFile saveWithMimetype(DocumentApi document, CloudFileType cloudFileType, File file, String mimetype) {
		// Without a local id no record can be matched, so the case is reported with encoded
		// details and null is returned instead of throwing.
		if (document.getId() == null) {
			Throwable exception = new Exception("Try to save a StoredFile for a document with a null id");
			Map<String, String> extras = ImmutableMap
					.<String, String>builder()
					.put("document", NoteCodec.eclipse(document))
					.put("cloudFileType", NoteCodec.eclipse(cloudFileType))
					.put("file", NoteCodec.eclipse(file))
					.put("mimetype", NoteCodec.eclipse(mimetype))
					.build();
			AppUtils.Helpers.reportThrowableWithExtras(exception, extras);
			return null;
		}
		// The file name is the lookup identifier, so saving the same document, type and file name
		// again updates one record instead of adding another.
		StoredFile storedFile = findByDocumentId(cloudFileType, document.getId(), file.getName());
		SynchroState documentState = document.getSynchroState();
		// All three follow the document: a local document gives NOP, LOCAL and NONE, any other
		// gives UPLOAD, SYNC and UPLOADING. They apply only to a new record, except status in the
		// missing-book branch.
		SynchroAction defaultAction = documentState.local() ? SynchroAction.NOP : SynchroAction.UPLOAD;
		SynchroState storedFileState = documentState.local() ? SynchroState.LOCAL : SynchroState.SYNC;
		CloudFileStatus status = documentState.local() ? CloudFileStatus.NONE : CloudFileStatus.UPLOADING;
		Revision revision = new Revision();
		if (storedFile == null) {
			storedFile = new StoredFile(null, document.getId(), document.shouldStop(), cloudFileType, defaultAction, storedFileState, status, revision);
			// Only attachment types keep the file name as identifier; for other types
			// getIdentifier derives it from the type.
			if (cloudFileType.isAttachmentFile()) {
				storedFile.identifier = file.getName();
			}
		}

		storedFile.mimetype = resolveMimetype(document, cloudFileType, mimetype);

		if (file.exists()) {
			// The length is cast to int, so sizes above Integer.MAX_VALUE do not fit.
			storedFile.fileSize = (int) file.length();
			storedFile.checksum = NoteCodec.computeChecksum(file);
		} else if (cloudFileType == CloudFileType.BOOK) {
			// File not exists
			BookInfos book = (BookInfos) document;
			storedFile.fileSize = book.getSize().intValue();
			storedFile.checksum = book.getMd5();
			storedFile.status = status;
		}

		store(storedFile);
		return storedFile;
	}

	public void store(StoredFile storedFile) {
		// 0 marks a record built without a local id, as the short StoredFile constructor does. It
		// is filled from the document loaded by uuid, and is left at 0 if none is found.
		if (storedFile.documentId == 0) {
			DocumentApi document = getDocument(storedFile);
			if (document != null) {
				storedFile.documentId = document.getId();
			}
		}

		// A non-local file must not be stored with account 0, so it gets the session's
		// account.
		if (storedFile.getAccountUuid() == 0 && storedFile.getSynchroState().notLocal()) {
			storedFile.setAccountUuid(AccountSession.INSTANCE.accountId);
		}

		storedFileDao.save(storedFile);
	}


}
