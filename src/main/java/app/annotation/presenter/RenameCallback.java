package app.annotation.presenter;

import app.ui.dialogs.RenameFileManager;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;

public final class RenameCallback implements Consumer {
    public final RenameFileManager fileManager;
    public final BookInfosPresenter presenter;

    public RenameCallback(RenameFileManager fileManager, BookInfosPresenter presenter) {
        this.fileManager = fileManager;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        RenameFileManager manager = fileManager;
        DocumentPresenter documentPresenter = presenter;
        String fileName = (String) obj;
        String extension = manager.pendingMerge.book.getFormatName2();
        // The book's format extension is appended unless the name already ends with a dot and it, compared
        // in lower case. With extension "epub", "novel" becomes "novel.epub".
        if (!fileName.toLowerCase().endsWith("." + extension)) {
            fileName = fileName + "." + extension;
        }
        // The renamed file stays in the pending target's folder. The conflict dialog gets a new
        // merge with the same book and source file.
        File newFile = new File(manager.pendingMerge.newFile.getParentFile(), fileName);
        RenameFileManager.FileMerge fileMerge = manager.pendingMerge;
        manager.showConflictDialog(new RenameFileManager.FileMerge(fileMerge.book, fileMerge.bookFile, newFile));
        documentPresenter.changed = true;
    }
}
