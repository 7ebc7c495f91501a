/*
 * Presents a book's details screen. It extends the generic document presenter for BookInfos, gives
 * BookInfosView the cover, file-location, file-size and cloud-status bindings, and handles saving
 * a new cover and moving the book file. The cover loads through AppUtils with a CoverLoadListener.
 * The cloud status is computed by a CloudStatusCallable on the io scheduler and delivered to a
 * CloudStatusConsumer on the main thread, tied to the activity's lifecycle. The listeners created
 * here receive this presenter and the document, so their clicks can call back into it, for example
 * into openMoveFolderPicker.
 */
package app.annotation.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.annotation.dao.BookDao;
import app.book.open.CloudDocumentService;
import app.cloud.client.CloudService;
import app.cover.CoverManager;
import app.documents.tasks.AndroidLibDataManager;
import app.drm.service.DrmService;
import app.eula.AppUtils;
import app.flavor.FileExplorerFlavor;
import app.library.document.DocumentApi;
import app.sharing.ShareServiceApi;
import app.ui.util.FileStorage;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.explorer.FolderPickerActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;

public class BookInfosPresenter extends DocumentPresenter<BookInfos> {
	public final CloudService cloudService;
	/**
	 * Glide instance for the activity; saveCover clears its memory cache after writing a new
	 * cover, so bitmaps cached from the old cover are dropped.
	 */
	public final com.bumptech.glide.Glide imageLoader;
	/**
	 * Taken from the application model, which the constructor casts to AndroidLibDataManager; any
	 * other model type throws ClassCastException.
	 */
	public final DrmService libraryHelper;

	public boolean pendingUpdate;
	/**
	 * The same store that is passed to the superclass, kept here with its BookInfosStore type so
	 * saveCover can cast it to BookSynchronizer.
	 */
	public final BookInfosStore documentService2;

	public BookInfosPresenter(MnoActivity activity, BookInfosStore documentService, ShareServiceApi sharingProvider, CloudDocumentService<BookInfos> cloudStatusUtil, CloudService cloudService) {
		super(activity, documentService, sharingProvider, cloudStatusUtil);
		documentService2 = documentService;
		this.cloudService = cloudService;
		this.libraryHelper = ((AndroidLibDataManager) activity.getAppModel()).drmRegistry;
		imageLoader = com.bumptech.glide.Glide.get(activity);
	}

	@Override
	public BookInfos getBookInfos(BookInfos document) {
		// The document already is a BookInfos, so it is returned unchanged.
		return document;
	}

	@Override
	public boolean isEditable() {
		// Book details are read-only; BookInfosView also disables its language spinner to match.
		return false;
	}

	/**
	 * Resolves the label and icon through the popup's context2 and wraps the action in a
	 * PopupItemListener bound to this popup.
	 */
	public final ui.popup.ActionItem createPopupItem(final ui.popup.BalloonPopupMenu popupMenu, int textId, int drawableId, final Runnable action) {
		String itemLabel = popupMenu.context2.getString(textId);
		Drawable itemIcon = AppCompatResources.getDrawable(popupMenu.context2, drawableId);
		return new ui.popup.ActionItem(itemLabel, itemIcon, false, new PopupItemListener(popupMenu, action));
	}

	public void bindCover(BookInfos document, final ImageView headerBackgroundImage, TextView cloudStatusView) {
		// Loads the document's default cover file into the header image; CoverLoadListener
		// receives this presenter and that image view.
		AppUtils.Helpers.loadCoverFile(headerBackgroundImage, null, CoverManager.instance.getDefaultCoverFile(document), activity, new CoverLoadListener(this, headerBackgroundImage), true);

		// The cloud status lookup runs only when a status view is given; BookInfosView passes null
		// here, so that path is skipped.
		if (cloudStatusView != null) {
			CloudStatusCallable task = new CloudStatusCallable(this, document);
			// defer calls the callable only on subscription, on an io thread, and the result is
			// applied on the main thread; errors go to RxJava's default missing-handler action.
			io.reactivex.rxjava3.core.Observable.defer(task)
					.compose(activity.bindToLifecycle())
					.subscribeOn(Schedulers.io())
					.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new CloudStatusConsumer(this, document, cloudStatusView), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
		}
	}

	public void bindFileInfos(BookInfos document, final TextView filePathTextView, final TextView fileNameTextView, final TextView fileSizeTextView, final boolean isFromReader) {
		final boolean distant = document.getSynchroState().notLocal();
		final boolean exists = document.exists();

		fileNameTextView.setText(document.fileName);

		// Move and search actions are offered only in the file-explorer flavor, and only when the
		// screen was not opened from the reader.
		final boolean optFileExplorer = AppUtils.engineType instanceof FileExplorerFlavor && !isFromReader;

		String message = "initFileInfos, filePathTextView: " + filePathTextView;
		if (filePathTextView != null) {
			// Drops any listener from an earlier bind, because only some of the branches below set
			// a new one.
			filePathTextView.setOnClickListener(null);
			String folderName = document.folder;
			// A null folder leaves the view's previous text in place.
			if (folderName != null) {
				filePathTextView.setText(folderName);
			}
			// The icon and action follow a fixed priority. An existing file gets the move icon and
			// a move action in the explorer flavor, otherwise no icon and a location action. A
			// missing file that is not local gets the archive icon. A missing local file gets
			// search in the explorer flavor and the alert icon otherwise.
			if (exists) {
				if (optFileExplorer) {
					setFileIcon(filePathTextView, R.drawable.file_move_icon_round);
					filePathTextView.setOnClickListener(new FileMoveClickListener(this, document));
				} else {
					// -1 tells setFileIcon to remove every compound drawable.
					setFileIcon(filePathTextView, -1);
					filePathTextView.setOnClickListener(new FileLocationClickListener(this, document));
				}
			} else if (distant) {
				setFileIcon(filePathTextView, R.drawable.file_archived_icon_round);
			} else if (optFileExplorer) {
				setFileIcon(filePathTextView, R.drawable.file_search_icon_round);
				filePathTextView.setOnClickListener(new FileSearchClickListener(this, document));
			} else {
				setFileIcon(filePathTextView, R.drawable.alert_icon_round);
			}
		}

		if (fileSizeTextView != null) {
			Context context = fileSizeTextView.getContext();

			Long bytes = document.getSize();

			// A recorded size of zero falls back to the on-disk length when the file exists; for
			// example, size 0 with a 2048-byte file formats 2048 bytes.
			if (bytes == 0L && document.exists()) {
				bytes = document.getFile().length();
			}


			final String sizeLabel = AppUtils.Helpers.formatFileSize(context, bytes);
			fileSizeTextView.setText(sizeLabel);
		}
	}

	/**
	 * Opens FolderPickerActivity to pick a destination for the book file; the choice comes back to
	 * the activity's onActivityResult with request code 2.
	 */
	public final void openMoveFolderPicker(BookInfos document) {
		File bookFile = document.getFile();

		String restrictedFolder = null;
		// With sync enabled and a book that is not local, the picker is restricted to the sync
		// folder; otherwise RESTRICTED_FOLDER is sent as null.
		boolean toDistantLocation = cloudService.isSyncFeatureEnabled() && document.getSynchroState().notLocal();
		if (toDistantLocation) {
			restrictedFolder = cloudService.getSyncFolder();
		}

		String startFolder;
		// A bare file name with no parent path starts from external storage.
		if (bookFile.getParent() != null) {
			startFolder = bookFile.getParent();
		} else {
			startFolder = FileStorage.getExternalStoragePath();
		}

		String name = bookFile.getName();
		Intent intent = new Intent(activity, FolderPickerActivity.class);
		File startDir = new File(startFolder);
		// Fall back to external storage when the book's folder is not writable
		if (startDir.exists() && startDir.canWrite()) {
			intent.putExtra("START_FOLDER", startFolder);
		} else {
			intent.putExtra("START_FOLDER", FileStorage.getExternalStoragePath());
		}
		intent.putExtra("RESTRICTED_FOLDER", restrictedFolder);
		intent.putExtra("TITLE", activity.getString(R.string.move) + " " + name);
		intent.putExtra("WRITE_ACCESS", true);
		activity.startActivityForResult(intent, 2);
	}


	/**
	 * A null bitmap does nothing. The cover is written first, then the upload is started and the
	 * cover marked as uploading. The bitmap is recycled afterwards, so callers must not draw it
	 * after this call.
	 */
	public void saveCover(BookInfos document, Bitmap image) {
		if (image != null) {
			CoverManager.instance.saveCover(document, image);
			// Both casts assume the store is a BookSynchronizer whose storeDao is a BookDao; any
			// other type throws ClassCastException.
			BookSynchronizer store = (BookSynchronizer) documentService2;
			store.uploadBookFiles(document);
			BookDao dao = (BookDao) store.storeDao;
			dao.markUploading(document, CloudFileType.COVER);

			image.recycle();
			imageLoader.clearMemory();
			// runOnUiThread posts the refresh to the main thread, so this method can be called
			// from a worker thread.
			activity.runOnUiThread(new CoverSavedRunnable(this));
		}
	}




	/**
	 * -1 clears all four compound drawables; any other id sets the icon in the right slot and
	 * clears the other three.
	 */
	public final void setFileIcon(TextView filePathTextView, int drawableId) {
		if (drawableId == -1) {
			filePathTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			Drawable icon = AppCompatResources.getDrawable(filePathTextView.getContext(), drawableId);
			filePathTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}
	}

	/**
	 * Always hides the button, whatever the document or state; BookInfosView calls this while
	 * binding.
	 */
	public void hideCloudStatus(BookInfos document, SynchroState synchroState, Button cloudStatusView) {
		ViewUtils2.setGone(cloudStatusView);
	}
}
