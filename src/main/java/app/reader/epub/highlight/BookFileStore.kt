/*
 * Ties one book's storage namespaces to files in a single folder and keeps the stored-file records
 * in step with those files. The constructor fixes the folder once, and getFile builds every path
 * from it. registerFile and writeFile first create or write the file on disk and only then save
 * its record through the StoredFileManager. listFileSuffixes reads the names already in the
 * folder. readLocalStorage reads the local storage file on the FileTasks executor and blocks until
 * the read ends.
 */
package app.reader.epub.highlight

import timber.log.Timber

import app.notes.export.NoteFileManager
import app.reader.request.AppEnvironment
import app.io.FileTasks
import app.io.ReadFileOrDefaultCallable
import app.synchro.files.StoredFileManager
import app.synchro.entity.StoredFile
import com.google.common.base.Charsets
import com.hw.cookie.ebookreader.model.Annotation
import com.hw.cookie.ebookreader.model.BookInfos
import com.hw.cookie.synchro.model.CloudFileType
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Future

class BookFileStore(bookInfos: BookInfos, storedFileService: StoredFileManager) {
    val bookInfos: BookInfos
    val storedFileService: StoredFileManager
    val folder: File

    init {
        this.bookInfos = bookInfos
        this.storedFileService = storedFileService
        // The type is fixed to LOCAL_STORAGE, so only its isBookType and isAnnotationType flags
        // pick the branch. If neither holds, parentFile stays null and the !! below throws
        // NullPointerException, so construction fails.
        val localStorage = CloudFileType.LOCAL_STORAGE
        val cloudFileType = localStorage
        // Folder holding the local storage files of this book
        val parentFile: File? = if (cloudFileType.isBookType) {
            if (cloudFileType === CloudFileType.BOOK) {
                bookInfos.file.getParentFile()
            } else {
                // The book's absolute path is nested under the storage directory: storage dir S
                // and book /a/b.epub give the folder S/a/b.epub.
                val file: File = bookInfos.file
                File(AppEnvironment.getInstance().storageDirectory, file.absolutePath)
            }
        } else if (cloudFileType.isAnnotationType) {
            // This branch needs bookInfos to be an Annotation and noteFileUtils to be a
            // NoteFileManager; otherwise the casts throw ClassCastException.
            val annotation: Annotation = bookInfos as Annotation
            val noteFileManager = storedFileService.noteFileUtils as NoteFileManager
            File(noteFileManager.getNoteDir(annotation.id))
        } else {
            null
        }
        folder = parentFile!!
    }

    fun registerFile(namespace: Namespace, uuid: String): Boolean {
        return try {
            val f = getFile(namespace, uuid)
            // touch creates an empty file or only updates its timestamp, so an existing file keeps
            // its contents. An IOException skips the save and returns false.
            org.apache.commons.io.FileUtils.touch(f)
            // Found by the file name, or a new stored file when there is none yet.
            storedFileService.save(bookInfos, CloudFileType.LOCAL_STORAGE, f)
            true
        } catch (e: IOException) {
            Timber.e(e)
            false
        }
    }

    fun getFile(namespace: Namespace, filename: String?): File {
        // A null filename selects the namespace's default file name.
        return if (filename != null) File(folder, namespace.getFilename(filename)) else File(folder, namespace.getFilename())
    }

    fun getFilePath(namespace: Namespace, uuid: String): String {
        val f = getFile(namespace, uuid)
        return f.getPath()
    }

    fun listFileSuffixes(namespace: Namespace): Collection<String> {
        val pattern = namespace.getPrefix() + "."
        // A null listing, as for a missing folder, gives an empty list rather than an error.
        val filenames = folder.list(PrefixFilter(pattern)) ?: return ArrayList()
        val suffixes: MutableList<String> = ArrayList(filenames.size)
        for (filename in filenames) {
            // Strips the prefix and its dot: prefix p and file p.x1 give x1.
            val suffix = filename.substring(pattern.length)
            suffixes.add(suffix)
        }
        return suffixes
    }

    fun readLocalStorage(): String {
        val namespace = Namespace.LOCAL_STORAGE
        val f: File = File(folder, namespace.getFilename())
        @Suppress("UNCHECKED_CAST")
        val callable: Callable<String> = ReadFileOrDefaultCallable(f, "{}") as Callable<String>
        val task: Future<String> = FileTasks.executor.submit(callable)
        return try {
            // Blocks the caller until the read ends. Interruption gives "{}", but an
            // ExecutionException from the read is not caught.
            task.get()
        } catch (e: InterruptedException) {
            "{}"
        }
    }

    fun writeFile(namespace: Namespace, filename: String?, mimeType: String, content: String): Boolean {
        val f = getFile(namespace, filename)
        return try {
            // Overwrites, not appends, in UTF-8. On failure the record is not saved and false is
            // returned.
            org.apache.commons.io.FileUtils.writeStringToFile(f, content.toString(), Charsets.UTF_8, false)
            storedFileService.saveWithMimetype(bookInfos, CloudFileType.LOCAL_STORAGE, f, mimeType)
            true
        } catch (e: IOException) {
            Timber.e(e)
            false
        }
    }
}
