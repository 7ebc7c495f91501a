/*
 * Fetches files stored in the cloud for local documents and records the outcome. downloadIfNeeded
 * is the entry point. It checks for cancellation and uses the file type and the local document's
 * synchro state to decide whether a transfer is needed. It then runs downloadFile with a
 * DownloadProgressAdapter that forwards progress to the sync listener, and finally stores the
 * StoredFile record. downloadFile asks the server for a download link and writes the file to the
 * path StoredFileManager gives. On success it calls markDownloaded, which refreshes the size,
 * sketch thumbnails or cover images and marks the record PRESENT with a NOP action. The data
 * store, annotation store and storedFileManager all come from the ReaderController given to the
 * constructor.
 */
package app.sync2;

import android.util.Log;

import app.reader.request.AppEnvironment;
import app.annotation.AnnotationServiceImpl;
import app.annotation.BookSynchronizer;
import app.cache.store.DocumentSynchroDao;
import app.cloud.client.CloudHttpClient;
import app.cloud.sync3.HttpClientHolder;
import codec.NoteCodec;
import app.cover.CoverManager;
import app.cover.CoverProvider;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.notes.export.NoteFileManager;
import app.reader.model3.AnnotationRenderData;
import app.reader3.ReaderController;
import app.sync.model.CloudFileLink;
import app.sync.SyncObserver;
import app.synchro.entity.StoredFile;
import app.synchro.entity.SynchroEntity;
import app.synchro.files.StoredFileManager;
import app.library.document.DocumentApi;
import app.common.FileHelper;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import app.sync.listener.BaseSyncListener;

import com.google.common.collect.ImmutableMap;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.services.SyncNotification;
import com.ixrovel.util.network.MnoHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

public class FileDownloader extends HttpClientHolder {

  public final SyncUrlBuilder urlBuilder;
  public final ReaderController serviceProvider;
  /**
   * When true, downloadIfNeeded never downloads files whose type ordinal is 0 or 1.
   */
  public final boolean singleBookReader;
  public final CoverProvider bookCoverUtil;
  /**
   * Set to true by markDownloaded after it clears a book's cover images; nothing in this class
   * sets it back to false.
   */
  public boolean coversCleared;
  public final BookSynchronizer dataStore;
  public final AnnotationServiceImpl annotationStore;
  public final StoredFileManager storedFileManager;
  public final SyncObserver noteFileUtils;

  /**
   * The three stores are taken from the controller once here, so every later call works on the
   * same instances.
   */
  public FileDownloader(ReaderController serviceProvider, SyncUrlBuilder urlBuilder, CoverProvider bookCoverUtil, SyncObserver noteFileUtils, boolean singleBookReader) {
    this.urlBuilder = urlBuilder;
    this.serviceProvider = serviceProvider;
    this.bookCoverUtil = bookCoverUtil;
    this.noteFileUtils = noteFileUtils;
    this.singleBookReader = singleBookReader;
    this.dataStore = serviceProvider.getSortOrder();
    this.annotationStore = serviceProvider.getBookListModel();
    storedFileManager = serviceProvider.getReadingProgress();
  }

  public final BookInfos getBookInfos(StoredFile storedFile) {
    return dataStore.getDocumentByUuid(storedFile.documentUuid);
  }

  /**
   * Resolves the target file, moves a book whose file is not writable, then fetches a link
   * description from the server. It then either downloads the file or, for a book with no usable
   * link, turns the book back into a local-only document and reports the failure to the listener.
   * CloudApiException propagates to the caller; any other exception is logged and swallowed.
   */
  public void downloadFile(CloudHttpClient connection, StoredFile storedFile, MnoHttpClient.DownloadListener2 listener) {
    NoteCodec.log.logd(new StringBuilder().append("Download ").append(storedFile.type).append(" for DocumentId: ").append(storedFile.documentId).append(" - DocumentUuid: ").append(storedFile.documentUuid).toString());

    File file = storedFileManager.getFile(storedFile);
    // With no local path there is nothing to write into, so the method returns before contacting
    // the server.
    if (file == null) {
      return;
    }

    // A book whose target file is not writable is moved to the storage directory under the same
    // name. The record is saved first, so the download writes to the new path. If the move fails,
    // the download targets the original path.
    if ((storedFile.type == CloudFileType.BOOK) && (!file.canWrite())) {
      File original = file;
      file = new File(AppEnvironment.getInstance().getStorageDirectory(), file.getName());
      BookInfos bookInfos = getBookInfos(storedFile);

      if (bookInfos != null) {
        try {
          bookInfos.moveFile(file.getAbsolutePath(), this.bookCoverUtil);
          this.dataStore.saveDocument(bookInfos);
        } catch (IOException e) {
          Log.e("FileDownloader", new StringBuilder().append(e.getMessage()).toString(), e);
          file = original;
        }
      }
    }

    // The value of storedFile.shouldStop() fills downloadUrl's fileUuid parameter, and downloadUrl
    // leaves it out of the URL when it is 0.
    CloudFileLink cloudFileUrl = CloudFileLink.fromJson(connection.fetchText(this.urlBuilder.downloadUrl(storedFile.documentUuid, storedFile.shouldStop(), storedFile.type)));
    // Status NONE together with an empty url means the server offers nothing, so the method ends
    // without notifying anyone; any other combination continues.
    if ((cloudFileUrl.status == CloudFileStatus.NONE) && (StringUtils.isEmpty(cloudFileUrl.url))) {
      return;
    }

    NoteCodec.log.logd(new StringBuilder().append("Download from amazon S3 cloudFileUrl: ").append(cloudFileUrl).toString());

    try {
      // publisherName is looked up only for book types whose local document is a BookInfos;
      // otherwise needsDownload receives null.
      String publisherName = null;
      DocumentApi remote = storedFile.type.isBookType() ? this.storedFileManager.getDocument(storedFile) : null;
      if ((remote instanceof BookInfos)) {
        BookInfos bookInfos = (BookInfos) remote;
        publisherName = bookInfos.publisherName;
      }
      if (cloudFileUrl.needsDownload(publisherName)) {
        NoteCodec.log.logd("Download file from S3");
        boolean downloaded = connection.downloadToFile(cloudFileUrl.url, file.getAbsolutePath(), listener).success;
        NoteCodec.log.logd("Download result: " + downloaded);
        // markDownloaded runs only after a successful transfer; a failed transfer leaves the
        // record's status and action unchanged.
        if (downloaded)
          markDownloaded(storedFile);
      } else if (storedFile.type == CloudFileType.BOOK) {
        BookInfos bookInfos = getBookInfos(storedFile);

        if (bookInfos != null) {
          bookInfos.syncState = SynchroState.LOCAL;
          bookInfos.uuid = null;
          bookInfos.accountUuid = null;
          this.dataStore.saveDocument(bookInfos);
        }

        ImmutableMap extras = ImmutableMap.builder()
            .put("cloudFileUrl", NoteCodec.describe(cloudFileUrl))
            .put("bookInfos", NoteCodec.describe(bookInfos))
            .build();
        NoteCodec.log.logd("downloadFile, extras: " + extras);
        Exception exception = new Exception("downloadFile failed, cloudFileUrl: " + cloudFileUrl);
        AppUtils.Helpers.reportThrowableWithExtras(exception, extras);
        listener.onError(this.serviceProvider.getBookName(), this.serviceProvider.getBookPath(), "no_url");
      }
    } catch (CloudApiException e) {
      Log.e("FileDownloader", new StringBuilder().append(e.getMessage()).toString(), e);
      throw e;
    } catch (Exception e) {
      Log.e("FileDownloader", new StringBuilder().append(e.getMessage()).toString(), e);
    }
  }

  /**
   * Bridges the HTTP client's download callbacks to a SyncEvent; only progress and cancellation
   * are forwarded, and the start, filename and error callbacks do nothing. The listener must also
   * be a BaseSyncListener and a BackgroundSyncService.SyncErrorNotifier, or the casts throw
   * ClassCastException.
   */
  public static class DownloadProgressAdapter implements MnoHttpClient.DownloadListener2 {

    public final SyncEvent listener;

    DownloadProgressAdapter(SyncEvent listener) {
      this.listener = listener;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFilename(String filename) {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onProgress(int progress, int absoluteValue, int total) {
      ((BaseSyncListener) listener).broadcastProgress(absoluteValue / 1024L, total / 1024L, true);
    }

    @Override
    public boolean isCancelled() {
      // Hands the sync listener's cancellation flag to the HTTP client.
      return ((BackgroundSyncService.SyncErrorNotifier) listener).isCancelled();
    }

    @Override
    public void onError(String title, String message, String errorCode) {
    }
  }

  /**
   * Throws CancellationException before any work if the sync was cancelled. Otherwise it chooses
   * requiresDownload by type ordinal and skips the transfer for a book whose file already exists
   * and matches its stored md5 (or has no md5). It ends by storing remote whether or not a
   * transfer happened.
   */
  public final void downloadIfNeeded(CloudHttpClient connection, StoredFile remote, SyncEvent syncListener) {
    if (((BackgroundSyncService.SyncErrorNotifier) syncListener).isCancelled()) {
      throw new CancellationException();
    }
    DocumentApi document;
    String at = new StringBuilder().append("storedFile[").append(remote.documentUuid).append("/").append(remote.type).append("]: ").append(remote.synchroAction).toString();
    NoteCodec.log.logd(at);

    document = this.storedFileManager.getDocument(remote);
    SynchroEntity local = this.storedFileManager.getDocument(remote);

    boolean requiresDownload = false;
    boolean bookFilePresent = false;

    // With no local document nothing is downloaded, but the record is still stored at the end.
    if (local != null) {
      // Cases are CloudFileType ordinals.
      switch (remote.type.ordinal()) {
        // Ordinal 0 downloads unless this is a single-book reader or the document is REMOTE.
        case 0:
          requiresDownload = !this.singleBookReader && local.getSynchroState() != SynchroState.REMOTE;
          break;
        case 1:
          requiresDownload = !this.singleBookReader;
          break;
        // Ordinals 3 and 5 cast the local document to Annotation; only sketch annotations that are
        // not REMOTE are fetched.
        case 3:
        case 5:
          Annotation annotation = (Annotation) local;
          requiresDownload = annotation.getContentType() == ContentType.SKETCH && local.getSynchroState() != SynchroState.REMOTE;
          break;
        // Ordinal 4 is never downloaded.
        case 4:
          requiresDownload = false;
          break;
        // Every other ordinal downloads unless its document is REMOTE.
        default:
          requiresDownload = local.getSynchroState() != SynchroState.REMOTE;
          break;
      }
    }

    if (requiresDownload) {
      if (remote.type == CloudFileType.BOOK) {
        BookInfos bookInfos = this.getBookInfos(remote);
        // Example: if the file exists and md5 is null, bookFilePresent is true and nothing is
        // fetched. If md5 is set but the computed hash differs, bookFilePresent is false and the
        // file is fetched again.
        String md5 = bookInfos.md5;
        if (bookInfos.exists()) {
          bookFilePresent = md5 == null || md5.equals(bookInfos.computeMd5());
        }
      }

      // The document supplies the name for the DOWNLOADING notification and the id written into
      // remote.documentId, which downloadFile then logs.
      if (!bookFilePresent && document != null) {
        ((BaseSyncListener) syncListener).broadcastFileNotification(SyncNotification.DOWNLOADING, remote, document.getName2());
        remote.documentId = document.getId();

        downloadFile(connection, remote, new DownloadProgressAdapter(syncListener));
      }
    }

    storedFileManager.store(remote);
  }

  /**
   * Runs follow-up work for the file type, writes the document's synchro state to its table, and
   * finally stores the record as PRESENT with a NOP action.
   */
  public final void markDownloaded(StoredFile storedFile) {
    // Cases are CloudFileType ordinals.
    switch (storedFile.type.ordinal()) {
      // For ordinals 3 and 5, a sketch annotation is reloaded and a new thumbnail is generated
      // from its loaded background and glyphs.
      case 3:
      case 5:
        Annotation annotation = this.annotationStore.getDocumentByUuid(storedFile.documentUuid);
        if ((annotation != null) && (annotation.getContentType() == ContentType.SKETCH)) {
          AnnotationRenderData renderData = ((NoteFileManager) this.noteFileUtils).loadSketchNote(annotation);
          ((NoteFileManager) this.noteFileUtils).generateThumbnail(renderData.annotation.documentId, renderData.background, renderData.glyphs);
        }
        break;
      // Ordinal 0 copies the downloaded file's length into the book's size and the record's
      // fileSize, then falls through to the cover cleanup used by ordinal 1.
      case 0:
        BookInfos book = getBookInfos(storedFile);
        if (book != null) {
          File bookFile = book.getFile();
          book.size = bookFile.length();
          this.dataStore.saveDocument(book);
          storedFile.fileSize = (int) bookFile.length();
        }
        // fall through
      case 1:
        // Deletes every .png in the book's cover directory except default.png, then sets
        // coversCleared.
        book = getBookInfos(storedFile);
        if (book != null) {
          File bookCoverDir = ((CoverManager) this.bookCoverUtil).getBookDirectory(book);
          File[] files = bookCoverDir.listFiles();

          // listFiles returns null when the directory is missing or cannot be read, so the loop is
          // skipped in that case.
          if (files != null) {
            for (File file : files) {
              if ((file != null)
                  && (StringUtils.endsWith(file.getName(), ".png"))
                  && (!"default.png".equals(file.getName()))) {
                FileHelper.delete(file);
              }
            }

          }

          this.coversCleared = true;
        }
        break;
      default:
        break;
    }

    DocumentApi document = this.storedFileManager.getDocument(storedFile);

    // Only BOOK and ANNOTATION documents can move to SYNC here; any other type keeps its state.
    if (document != null) {
      boolean syncState = false;
      if (document.getDocumentType() == DocumentType.BOOK) {
        syncState = this.dataStore.isRemovable((BookInfos) document);
      } else if (document.getDocumentType() == DocumentType.ANNOTATION) {
        syncState = this.annotationStore.isDeletable((Annotation) document);
      }

      // Switches to SYNC only when the store says the document is removable or deletable.
      // Otherwise the current state is kept. Either way the document's row is written with it.
      document.setSynchroState(syncState ? SynchroState.SYNC : document.getSynchroState());
      ((DocumentSynchroDao) this.storedFileManager.getDocumentDao(storedFile.type)).updateRecord(document, true);
    }

    // These fields are set even when no local document was found, so the record is still stored as
    // done.
    storedFile.status = CloudFileStatus.PRESENT;
    storedFile.synchroAction = SynchroAction.NOP;
    this.storedFileManager.store(storedFile);
  }
}
