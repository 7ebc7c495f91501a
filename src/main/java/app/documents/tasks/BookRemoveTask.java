/*
 * Removes books through the shared removal task, using the library app's filter settings service
 * as the book service, with book-specific progress strings. Every reported book counts toward
 * progress. When the user chose to delete files, the cover copy stored for that book under the
 * cover directory is also deleted.
 */
package app.documents.tasks;

import android.content.Context;
import android.util.Log;

import app.cover.CoverManager;
import app.document.service.GenericDocumentService;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

public class BookRemoveTask extends DocumentRemoveTask<BookInfos> {
    public BookRemoveTask(io.reactivex.rxjava3.functions.Consumer<RemoveTaskInfo<BookInfos>> action, RemoveTaskInfo<BookInfos> removeTaskInfo) {
        super(action, removeTaskInfo);
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public GenericDocumentService<BookInfos> getDocumentService() {
        return this.libraryApp.getFilterSettings();
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public DocumentType getDocumentType() {
        return DocumentType.BOOK;
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public String getDeletingMessage(Context context, int totalCount) {
        return context.getString(R.string.deleting_books, Integer.toString(totalCount));
    }

    @Override // app.documents.tasks.DocumentRemoveTask
    public String getRemovedMessage(Context context, int nbDeletedDocuments) {
        return context.getString(R.string.books_removed, Integer.toString(nbDeletedDocuments));
    }

    @Override
    public void onResult(BookInfos result) {
        super.onResult(result);
        if (this.removeInfo.options.deleteFiles) {
            try {
                File file = result.getFile();
                // The cover path mirrors the book's absolute path under CoverManager.storageDir: a
                // book at /sdcard/Books/a.epub maps to storageDir/sdcard/Books/a.epub. Any
                // exception here is only logged.
                org.apache.commons.io.FileUtils.deleteQuietly(new File(CoverManager.storageDir, file.getAbsolutePath()));
            } catch (Exception e) {
                Log.e("BookCoverUtil", e.getMessage(), e);
            }
        }
    }
}
