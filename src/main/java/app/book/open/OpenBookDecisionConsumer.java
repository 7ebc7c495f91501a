/*
 * Runs on the main thread with the OpenBookDecision produced by OpenBookDecisionSupplier and acts
 * on it, trying the cases in a fixed order so that an earlier case wins: DRM login, a needed
 * download without network, a background download, an unsupported PDF with URMS, ACSM or LCPL
 * files that are fetched and imported, and otherwise launching the reader. The OpenBookRequest
 * held by OpenBookUtil supplies the context, dialog host, reader SDK, annotation and success
 * action. Only the reader-launch branch runs the success action.
 */
package app.book.open;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.documents.tasks.BookRequest;
import app.download.task.DownloadBookTask;
import app.download.task.DownloadState;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.explorer.ExplorerDownloadTask;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.reader.request.OpenBookRequest;
import app.util.text.StringHelpers;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.services.NetworkService;
import com.ixrovel.android.library.services.StoredFileAction;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class OpenBookDecisionConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final OpenBookUtil util;
    public final BookInfos book;

    public OpenBookDecisionConsumer(OpenBookUtil util, BookInfos book) {
        this.util = util;
        this.book = book;
    }

    @Override
    public final void accept(Object t) {
        OpenBookUtil openBookUtil = this.util;
        BookInfos book = this.book;
        OpenBookDecision openBookDecision = (OpenBookDecision) t;
        OpenBookRequest request = openBookUtil.openBookRequest;
        Context context = request.getContext();
        DialogHost dialogHost = request.dialogManager;
        // DRM login takes precedence even when a download is also needed; the user is sent to the
        // DRM accounts screen with this book's DRM info, and nothing else happens.
        if (openBookDecision.mustOpenDrmLogin) {
            context.startActivity(ManageDrmAccountsActivity.createDrmInfoIntent(context, book.getDrmInfo()));
        } else if (openBookDecision.mustDownload && !openBookDecision.hasActiveInternetConnection) {
            // The supplier only probes the network when a download is needed, so a false
            // hasActiveInternetConnection has an effect only in this branch.
            AppUtils.Helpers.showInternetNeededDialog(dialogHost);
        } else if (openBookDecision.mustDownload) {
            CloudFileType cloudFileType = CloudFileType.BOOK;
            Integer num = book.documentId;
            int notificationId = NetworkService.INITIAL_STATE;
            StoredFileAction.Direction direction = StoredFileAction.Direction.DOWNLOAD;
            // Queues the download with NetworkService as a START action carrying a
            // StoredFileAction for this book's documentId, with a null third argument and the
            // DOWNLOAD direction.
            Intent intent = new Intent(context, NetworkService.class);
            intent.setAction("START");
            intent.putExtra("STORED_FILE_ACTION", new StoredFileAction(cloudFileType, num, null, direction));
            context.startService(intent);
            // When the request asked for its context to be closed after import, an Activity is
            // finished and a Service is stopped; any other Context type is left running.
            if (request.killContextAfterImport) {
                final Context context2 = request.getContext();

                if (context2 instanceof Activity) {
                    ((Activity) context2).finish();
                } else if (context2 instanceof Service) {
                    ((Service) context2).stopSelf();
                }
            }
        } else if (book.getFileFormat() == FileFormat.PDF && book.getDrm() == DRM.URMS) {
            String format = FileFormat.PDF.name();
            String urms = DRM.URMS.name();
            AlertDialog.Builder createDialogBuilder = AppUtils.Helpers.createDialogBuilder(context);
            createDialogBuilder.setTitle(R.string.error);
            createDialogBuilder.setMessage(context.getString(R.string.drm_error_fileFormatNotSupported, format, urms));
            createDialogBuilder.setCancelable(true);
            // The close button uses the no-op listener, and cancelable lets the back action
            // dismiss the dialog as well.
            createDialogBuilder.setPositiveButton(R.string.close_label, NoOpDialogClickListener.INSTANCE);
            AppUtils.Helpers.showBuilderOnUi(dialogHost, createDialogBuilder);
        } else if (book.getFileFormat() == FileFormat.ACSM || book.getFileFormat() == FileFormat.LCPL) {
            String bookUri = Uri.fromFile(book.getFile()).toString();
            Metadata2 format = (Format) book.getMetadata(TypeMetadata.FORMAT);
            // A missing FORMAT metadata entry is passed as an empty mime type.
            BookRequest request2 = BookRequest.create(bookUri, format != null ? format.name : "");
            request2.bookInfos = book;
            // Hosts whose activity is an MnoActivity get the ExplorerDownloadTask variant; all
            // other hosts get a plain DownloadBookTask.
            DownloadBookTask downloadBookTask = dialogHost.getActivity() instanceof MnoActivity
                    ? new ExplorerDownloadTask(openBookUtil.application, request2)
                    : new DownloadBookTask(openBookUtil.application, request2);

            DownloadState downloadState = downloadBookTask.state;
            // The state's success flag mirrors killContextAfterImport, and openBookAfterImport is
            // always set so the imported book is opened afterwards.
            downloadState.success = request.killContextAfterImport;
            downloadState.openBookAfterImport = true;
            Annotation annotation = request.annotation;
            // An annotation's reader SDK overrides the request's readerSDK; the reader launch
            // below uses the same rule.
            downloadState.readerSdk = annotation != null ? annotation.getReaderSdk() : request.readerSDK;
            downloadBookTask.fetchAndImport(dialogHost);
        } else {
            // Fallback: the book is opened locally. A debug line logs its identifier, publisher
            // and file format, then the reader Intent is built and started.
            String bookFileName = BookFileManager.bookFileName;
            String message = "isAssimilEpub3Book, isSingleBookReaderApp: " + true;
            timber.log.Timber.Tree logger = timber.log.Timber.asTree();

            logger.d(StringHelpers.appendFormatted(logger, StringHelpers.appendFormatted(logger, StringHelpers.appendFormatted(logger, message, new Object[0], "isAssimilEpub3Book, isbn: ").append(openBookDecision.book.identifier).toString(), new Object[0], "isAssimilEpub3Book, publisher: ").append(openBookDecision.book.getPublisher()).toString(), new Object[0], "isAssimilEpub3Book, fileFormat: ").append(openBookDecision.book.getFileFormat()).toString());

            Annotation annotation = request.annotation;
            // createReaderIntent returns what ReaderIntentRunnable stored. The annotation, if any,
            // also supplies the start location and owner extras.
            Intent intent = OpenBookUtil.createReaderIntent(context, book, annotation != null ? annotation.getReaderSdk() : request.readerSDK, request.annotation);

            context.startActivity(intent);
            // The success action runs as soon as startActivity returns, which is before the reader
            // activity has actually appeared.
            if (request.successAction != null) {
                request.successAction.run();
            }
        }
    }
}
