package com.ixrovel.android.library.activities;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import app.eula.AppUtils;
import app.annotation.presenter.BookInfosPresenter;
import app.annotation.presenter.BookInfosView;
import app.annotation.presenter.CloudErrorHandler;
import app.annotation.presenter.DeviceLimitConsumer;
import app.base.android.infos.LcpBookInfosLoader;
import app.book.open.DialogHost;
import app.ui.dialogs.RenameFileManager;
import app.documents.tasks.AndroidLibDataManager;
import app.ui.util.BitmapUtils;
import app.ui.util.ProgressDialogTask;
import app.ui.util.session.ReaderState;
import app.ui.util.StoragePathHelper;
import app.ui.util.ViewUtils2;
import app.library.LibraryDataManager;
import app.drm.service.DrmAccount;
import app.drm.lcp.LcpDrmSystem;
import app.cover.CoverManager;
import app.sharing.BookSharing;
import app.sharing.CloudShareService;
import app.sharing.SharedBooks;
import app.io.zip.StringUtils;
import app.metadata.model.Format;
import app.document.service.GenericDocumentService2;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class BookInfosActivity extends DocumentInfosActivity<BookInfos, BookSharing, BookInfosPresenter> {

	/**
	 * Set only when the requested book is the one held by ReaderState.instance. Whether it is set
	 * decides if permissions are shown and what the view model's from-reader flag gets.
	 */
	public BookReader reader;

    public BookInfosView viewModel;
	/**
	 * Built in onCreate. Request code 2 stores its pending merge here before the conflict dialog
	 * opens.
	 */
	public RenameFileManager fileMover;
	/**
	 * Same object as the inherited presenter field, kept with its concrete type so the
	 * book-specific bind and save calls need no cast.
	 */
	public BookInfosPresenter presenter2;

    public enum DialogType {
		RATING, TITLE, PUBLISHER, SERIE, FILENAME
	}

	@Override
	public void refreshDisplay() {
		// The inherited presenter is the same BookInfosPresenter that onCreate stores in
		// presenter2.
		viewModel.bindPresenter(presenter);
	}

	@Override
	public void onRefreshSharedBooks(CloudShareService cloudService, SharedBooks sharedBooks) {
	}

	@Override
	public void onRefreshSharedBooksFailed() {
	}

	@Override
	public DocumentType getDocumentType() {
		return DocumentType.BOOK;
	}

	@Override
	public String getTitleText() {
		return "BookInfosActivity";
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.e("BookInfosActivity", "thread: " + Thread.currentThread().getName());

		// Both onSuccess and onError dismiss the dialog and then rebind, so the screen is
		// refreshed even when createObservable throws.
		new ProgressDialogTask<Boolean>() {

			@Override
			public void onSuccess(Object ignored, DialogHost host) {
				AppUtils.Helpers.dismissDialog(host, this.dialog);
				this.refreshDisplayState();
			}

			// Only request code 0 (cover) and codes 1 and 2 (file moves) rebind views. Other
			// codes, and any result other than RESULT_OK, leave the display unchanged.
			public final void refreshDisplayState() {
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
						case 0:
							presenter2.bindCover(viewModel.getDocument(), viewModel.headerBackgroundImage,
								viewModel.cloudStatusView);
							break;
						case 2:
						case 1:
							presenter2.bindFileInfos(viewModel.getDocument(),
								viewModel.filePath,
								viewModel.fileName,
								viewModel.fileSize,
								viewModel.fromReader);
							break;
					}
				}
			}

			@Override
			public void onError(Throwable error, DialogHost host) {
				AppUtils.Helpers.dismissDialog(host, this.dialog);
				this.refreshDisplayState();
			}

			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public Observable<Boolean> createObservable() {

				// A result other than RESULT_OK skips every case, so nothing is changed or
				// forwarded to the parent activity.
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
						case 0:
							try {
								// A failure while reading or saving the picked image is only
								// logged, not rethrown.
								changeCover(BookInfosActivity.this, data);
							} catch (Exception e) {
								Log.e("BookInfosActivity", "Failed to change cover: " + e.getMessage(), e);
							}
							break;
						// Request 4202 carries a directory tree URI. The book file is copied into
						// it unless StringUtils.isInFolder matches the picked path with the
						// current file's parent folder.
						case 4202:
							ContentResolver contentResolver = getContentResolver();
							try {
								final Uri uri = data.getData();
								final String path = StoragePathHelper.getSdCardPath(uri, BookInfosActivity.this);

								if (!StringUtils.isInFolder(path, document.getFile().getParentFile().getAbsolutePath())) {
									final DocumentFile pickedDir = DocumentFile.fromTreeUri(BookInfosActivity.this, uri);

									grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

									// Persist access permissions.
									final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									contentResolver.takePersistableUriPermission(uri, takeFlags);

									final Uri srcUri = Uri.fromFile(document.getFile());
									final String bookName = document.getFile().getName();
									final InputStream in = contentResolver.openInputStream(srcUri);
									try {
									final DocumentFile bookFile;

									final String mimeType;
									// The MIME type comes only from the name's ending, compared in
									// lower case: "Book.EPUB" gets the EPUB type, "notes.pdf" the
									// PDF type, and anything else the literal "UNKNOWN".
									if (bookName.toLowerCase().endsWith("epub")) {
										mimeType = Format.epubMimetype;
									} else if (bookName.toLowerCase().endsWith("pdf")) {
										mimeType = Format.pdfMimetype;
									} else {
										mimeType = "UNKNOWN";
									}

									bookFile = pickedDir.createFile(mimeType, bookName);

									final String copyMessage = "Copying " + document.getFile().getAbsolutePath() + " --> " + bookFile.getUri();

									// The new file is opened for writing ("w") through a file
									// descriptor, so the FileChannel transfer below writes
									// straight into it.
									final ParcelFileDescriptor pfd  = contentResolver.openFileDescriptor(bookFile.getUri(), "w");
									// The nested finally blocks close the output stream, then the
									// descriptor, then the input stream, even when the transfer
									// throws.
									try {
									final FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
									try {
                                    final FileChannel outChannel = out.getChannel();
                                    final FileChannel inChannel = ((FileInputStream) in).getChannel();
                                    inChannel.transferTo(0, Integer.MAX_VALUE, outChannel);
                                    inChannel.close();
                                    outChannel.close();
									} finally {
										out.close();
									}
									} finally {
										pfd.close();
									}
									} finally {
										in.close();
									}
									// After the copy, the document's path becomes the picked path
									// plus the separator plus the same file name, and mustSave
									// marks it for saving.
									document.filepath = path + File.separator + bookName;
									mustSave();
								}
							} catch (UnsupportedEncodingException e) {
								Log.e("BookInfosActivity", "Could not decode Uri: " + data.getData(), e);
							} catch (IOException e) {
								Log.e("BookInfosActivity", e.getMessage(), e);
							}
							// falls through: the result is also handled by the parent activity
						default:
							BookInfosActivity.super.onActivityResult(requestCode, resultCode, data);
							break;
						// Request 2 returns the target folder in the "folder" extra. A move is
						// offered only when the resulting file differs from the current one, and
						// the merge is assigned to pendingMerge before the dialog is shown.
						case 2:
							final String dir_path = data.getStringExtra("folder");
							final File path = new File(dir_path, document.fileName);
							if (!path.equals(document.getFile())) {
								fileMover.showConflictDialog(fileMover.pendingMerge = new RenameFileManager.FileMerge(document, document.getFile(), path));
							}
							break;
						case 1:
							// Request 1 passes the result intent to moveBookToSelectedFile and
							// then marks the document for saving.
							AppUtils.Helpers.moveBookToSelectedFile(data, document, settings, CoverManager.instance);
							mustSave();
							break;
					}
				}
				return null;
			}

		}.execute(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Without a data URI the screen closes right after super.onCreate, and nothing else is set
		// up.
		if (getIntent().getData() != null) {
			super.onCreate(savedInstanceState);
		} else {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		// The library's book synchronizer serves as the adapter and is also passed to the
		// presenter below.
		adapter = ((LibraryDataManager) getAppModel()).bookSynchronizer;

		Uri uri = this.getIntent().getData();
		Log.i("BookInfosActivity", "getData... " + uri);

		int bookId = -1;
		if (uri != null && getIntent().getScheme() != null && getIntent().getScheme().equals("book")) {
			String uriString = uri.toString();
			try {
				bookId = Integer.parseInt(uriString.replace("book://", ""));
				ReaderState lastReaderState = ReaderState.instance;
				if (lastReaderState != null && lastReaderState.book != null
						&& lastReaderState.book.documentId == bookId) {
					document = lastReaderState.book;
					reader = lastReaderState.bookReader;
				} else {
					document = ((GenericDocumentService2<BookInfos>) settings).getDocumentById(bookId);
				}
			} catch (NumberFormatException e) {
				Log.e("BookInfosActivity", e.getMessage(), e);
				Log.w("BookInfosActivity", "Unable to open " + uriString.replace("book://", ""));
				document = null;
			}
		} else if (uri != null && uri.getPath() != null) {
			File filesPath = new File(uri.getPath());
			document = ((LibraryDataManager) getAppModel()).bookSynchronizer.findByPath(filesPath.getAbsolutePath());
		}

		// finish() does not end onCreate, so the null check below returns before any view is set
		// up.
		if (document == null) {
			Toast.makeText(this, R.string.opening_book_error_message, Toast.LENGTH_SHORT).show();
			finish();
		}

		bookInfos = document;

		if (bookInfos == null) {
			finish();
			return;
		}

		document = bookInfos;

		// The DRM account for the book's DRM type is looked up once and given to the view model.
		// Its drm field later decides whether LCP details are loaded.
		DrmAccount drmSystem = ((AndroidLibDataManager) getAppModel()).drmRegistry.drmSystemFor(bookInfos.getDrm());
		// The presenter is built first because RenameFileManager takes it, and mapViews runs
		// before bindPresenter fills the views.
		this.presenter2 = new BookInfosPresenter(this, ((LibraryDataManager) getAppModel()).bookSynchronizer, this.service, this.pagerAdapter, database);
		this.presenter = presenter2;
		this.viewModel = new BookInfosView(this.document, this.bookInfos, drmSystem, this.reader != null, ((LibraryDataManager) getAppModel()).getBookSource());
		this.fileMover = new RenameFileManager(this, this.viewModel, this.presenter2);
		this.viewModel.mapViews(mainContentView);
		this.detailsView = this.viewModel;
		this.viewModel.bindPresenter(presenter2);

		//VIEWS HANDLING

		// hide openAs button
		ReaderSDK.asList();
		this.viewModel.getDocument().getFileFormat();
		ViewUtils2.setVisibilityFlag(this.viewModel.openAsLayout, false);
		ViewUtils2.setVisibilityFlag(this.viewModel.openAsSeparator, false);

		// hide download button
		ViewUtils2.setVisibilityFlag(this.viewModel.storeDownloadUrl, false);

		//VIEWS BINDING

		// Book infos (file, etc..)
		presenter2.bindFileInfos(
			this.viewModel.getDocument(),
			this.viewModel.filePath,
			this.viewModel.fileName,
			this.viewModel.fileSize,
			this.viewModel.fromReader);

		// permissions
		if (this.reader == null) {
			ViewUtils2.setGone(this.viewModel.permissions);
		} else {
			// Permissions come only from an open reader. If there is no reader, or it reports
			// none, the whole block is hidden. Each text row is filled only when its view exists
			// in the layout.
			Permissions bookPermissions = this.reader.getAllPermissions();
			if (bookPermissions == null) {
				ViewUtils2.setGone(this.viewModel.permissions);
			} else {
				String display = bookPermissions.describe(Permissions.Type.DISPLAY);
				if (this.viewModel.permissionShow != null) {
					this.viewModel.permissionShow.setText(display);
				}
				String print = bookPermissions.describe(Permissions.Type.PRINT);
				if (this.viewModel.permissionPrint != null) {
					this.viewModel.permissionPrint.setText(print);
				}
				String copy = bookPermissions.describe(Permissions.Type.COPY);
				if (this.viewModel.permissionCopy != null) {
					this.viewModel.permissionCopy.setText(copy);
				}
				String play = bookPermissions.describe(Permissions.Type.PLAY);
				if (this.viewModel.permissionPlay != null) {
					this.viewModel.permissionPlay.setText(play);
				}
			}
		}

		// Only LCP books start the loader. It runs through fromCallable on the io scheduler, is
		// composed with bindToLifecycle(), and delivers to DeviceLimitConsumer, or to
		// CloudErrorHandler on error, on the main thread.
		if (this.viewModel.drmSystem != null && this.viewModel.drmSystem.drm == DRM.LCP) {
			LcpBookInfosLoader loader = new LcpBookInfosLoader(this.viewModel,
				this,
				(LcpDrmSystem) this.viewModel.drmSystem);
			Observable.fromCallable(loader)
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					new DeviceLimitConsumer(this.viewModel, this),
					new CloudErrorHandler(this.viewModel), Functions.EMPTY_ACTION);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar home button closes the screen, and every other item goes to the parent.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Decodes the picked image in two passes over the same descriptor: bounds only first, then
	 * pixels with a power-of-two sample size. It then hands the bitmap to saveCover.
	 */
	public static void changeCover(final BookInfosActivity activity, final Intent data) {
		final ContentResolver contentResolver = activity.getContentResolver();
		ParcelFileDescriptor parcelFileDescriptor = null;

		final Uri uri = data.getData();
		final int thumbnailWidth = BitmapUtils.thumbnailWidth;

		Bitmap bitmap = null;

		try {
			parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
			final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			// Calculate inSampleSize
			int reqHeightPixels = 1024;
			int reqWidthPixels = 1024;
			int inSampleSize = 1;

			// Images no larger than 1024 on either side keep inSampleSize 1. For 5000x3000 the
			// halves are 2500 and 1500: size 1 passes both tests, so it doubles to 2, and then
			// 1500/2=750 < 1024 stops the loop. The image decodes at about 2500x1500.
			if (options.outHeight > reqHeightPixels || options.outWidth > reqWidthPixels) {

				final int halfWidth = options.outWidth / 2;
				final int halfHeight = options.outHeight / 2;

				// Calculate the largest inSampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while ((halfWidth / inSampleSize) >= reqWidthPixels
						&& (halfHeight / inSampleSize) >= reqHeightPixels) {
					inSampleSize *= 2;
				}
			}

			// Decode bitmap with inSampleSize set
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			parcelFileDescriptor.close();
		} catch (final Exception e) {
			Log.e("Bitmaps", "Failed to load image.", e);
		} finally {
			// This close also runs when decoding throws before the close inside the try.
			if (parcelFileDescriptor != null) {
				try {
					parcelFileDescriptor.close();
				} catch (IOException e) {
					Log.e("Bitmaps", "" + e.getMessage(), e);
					Log.e("Bitmaps", "Error closing ParcelFile Descriptor");
				}
			}
		}

		// Reached even when opening or decoding failed, in which case bitmap is still null.
		activity.presenter2.saveCover(activity.document, bitmap);
	}

	@Override
	public String getScreenName() {
		return "BookInfos";
	}

	@Override public int getLayoutResId() { return R.layout.bookinfos_main; }
    @Override public int getToolbarId() { return R.id.bookinfos_toolbar; }
}
