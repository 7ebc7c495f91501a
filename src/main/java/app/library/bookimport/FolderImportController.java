/*
 * Scans folders for books on an IO thread and reports to the user on the main thread. startImport
 * posts the search dialog setup to the main thread, then runs a BookSearchSubscriber that fills a
 * sorted concurrent set. Progress, errors and completion go to handlers built around the same
 * task, and completion shows the new-books dialog with the collected set. importFromFolders builds
 * the folder list from the default path plus the saved root paths and starts the scan.
 */
package app.library.bookimport;

import app.documents.tasks.BookImporter;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.prefs.DefaultPrefsHolder;
import app.sync.prefs.SyncBookSettings;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.FolderManagerActivity;
import com.ixrovel.android.library.activities.MnoActivity;

import codec.NoteCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

public class FolderImportController implements BookSearchListener {

	public final BookImporter libraryImporter;
	public final ImportListener listener;
	public final SyncBookSettings importSettings;
	public final MnoActivity activity;
	public final List<String> folderPaths;

	public FolderImportController(MnoActivity activity, BookImporter bookImporter, ImportListener listener) {
		this.activity = activity;
		libraryImporter = bookImporter;
		BookariApplication application = activity.application;
		DefaultPrefsHolder preferences = new DefaultPrefsHolder(application.getPreferences());
		importSettings = new SyncBookSettings(preferences, application.libraryManager.bookSynchronizer);
		this.listener = listener;
		folderPaths = new ArrayList<>();
	}

	public void startImport(List<FileSystemItem> paths) {
		final BookSearchTask task = new BookSearchTask(libraryImporter, this);
		MnoActivity parent = activity;
		// A concurrent set lets the IO-thread scan add books while main-thread handlers read them;
		// books the comparator ranks equal are kept once.
		final Collection books = new ConcurrentSkipListSet<>(BookTitleComparator.INSTANCE);

		io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new BookSearchDialogSetup(task, parent));

		io.reactivex.rxjava3.core.Observable value = io.reactivex.rxjava3.core.Observable.create(new BookSearchSubscriber(task, paths, books));
		(value.compose(parent.bindToLifecycle()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new BookSearchProgressConsumer(task), new BookSearchErrorHandler(task, parent, books),
			() -> task.showNewBooksDialog(parent, books));
	}

	public void importFromFolders() {
		String[] paths = FolderManagerActivity.loadRootPaths(activity);
		// Cleared before refilling so repeated imports don't pile up paths.
		folderPaths.clear();
		folderPaths.addAll(Arrays.asList(paths));

		ArrayList<FileSystemItem> folders = new ArrayList<>();
		// The default path is always scanned first, even when no root paths are saved.
		folders.add(new LocalFileItem(new File(NoteCodec.defaultPath)));	//default path
		for (String path : folderPaths) {
			folders.add(new LocalFileItem(new File(path)));
		}
		startImport(folders);
	}

}
