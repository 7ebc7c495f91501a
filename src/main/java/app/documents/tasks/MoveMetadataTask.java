/*
 * Moves each book's metadata folder from a hidden .metadata folder beside the book into the shared
 * metadata storage, then deletes the hidden folders it drew from. Progress counts books in the
 * first phase and adds up to half the book count while deleting, which ProgressUpdateConsumer
 * turns into a percentage of one and a half shares. The emitter completes only after both phases.
 */
package app.documents.tasks;

import android.util.Log;

import app.cover.CoverManager;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public final class MoveMetadataTask implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final BatchActionController controller;

    public MoveMetadataTask(BatchActionController batchActionController) {
        this.controller = batchActionController;
    }

    @Override // ObservableOnSubscribe
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        Log.i("MoveMetadataTask", "** START MOVING FOLDERS");
        // A set, so a .metadata folder shared by many books is queued and deleted once.
        HashSet<String> folders = new HashSet<>();
        HashSet<String> keptFolders = new HashSet<>();
        String metadataFolder = CoverManager.storageDir;
        long lastUpdate = System.currentTimeMillis();
        int count = 0;
        for (BookInfos book : this.controller.books) {
            File file = book.getFile();
            File parentFile = file.getParentFile();
            String folderName = file.getName() + File.separator;
            File localMetadataFolder = new File(parentFile, ".metadata");
            // The separator is appended before dots are replaced, so a book named a.epub maps to
            // the folder .a_epub under its .metadata folder.
            String name = StringHelpers.newBuilder(".").append(folderName.replace('.', '_')).toString();
            File source = new File(localMetadataFolder, name);
            // The book's full absolute path is nested under the storage directory, so books with
            // the same name in different folders do not collide.
            File target = new File(CoverManager.storageDir, file.getAbsolutePath());
            if (source.exists()) {
                Log.i("MoveMetadataTask",
                        StringHelpers.newBuilder("Move ").append(source.getAbsolutePath()).append(" to ")
                        .append(target.getAbsolutePath()).toString());
                // File.renameTo fails across file systems, so a second attempt is made. An
                // IOException from it is logged, the source's parent folder is kept from deletion,
                // and the loop moves on to the next book.
                if (!source.renameTo(target)) {
                    Log.i("MoveMetadataTask", "Rename failed...");
                    try {
                        org.apache.commons.io.FileUtils.moveDirectory(source, target);
                    } catch (IOException e) {
                        Log.w("MoveMetadataTask", e.getMessage());
                        keptFolders.add(source.getParent());
                    }
                }
            }
            // The string comparison keeps the storage directory itself out of the deletion set.
            if (!source.getParent().equals(metadataFolder)) {
                folders.add(source.getParent());
            }
            count++;
            // report progress at most every 500 ms
            if (System.currentTimeMillis() - lastUpdate > 500L) {
                Integer progress = count;
                emitter.onNext(progress);
                lastUpdate = System.currentTimeMillis();
            }
        }
        Log.i("MoveMetadataTask", "** DELETE FOLDERS");
        // A failed move for any one book keeps that whole .metadata folder, even if other books in
        // it moved.
        folders.removeAll(keptFolders);
        int size = folders.size();
        int deleted = 0;
        for (String folder : folders) {
            Log.i("MoveMetadataTask", "Delete " + folder);
            org.apache.commons.io.FileUtils.deleteQuietly(new File(folder));
            deleted++;
            if (System.currentTimeMillis() - lastUpdate > 500L) {
                int bookCount = this.controller.bookCount;
                // Example: 10 books, 4 folders, 2 deleted gives (int)(10*2*0.5)/4 + 10 = 12; the
                // last deletion gives 15, that is 1.5 times the book count. With no folders the
                // loop does not run, so size is never zero here.
                Integer progress = (int) (bookCount * deleted * 0.5) / size + bookCount;
                emitter.onNext(progress);
                lastUpdate = System.currentTimeMillis();
            }
        }
        Log.i("MoveMetadataTask", "** FINISHED MOVING FOLDERS");
        emitter.onComplete();
    }
}
