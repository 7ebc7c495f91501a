/*
 * Answers storage-location questions by running each lookup as a task on a single background
 * thread and blocking the caller until it finishes. getStorageRoots turns each directory from
 * ExternalFilesDirsCallable into the top of its volume. The other methods return the primary
 * external storage directory, its path, or a string computed for a given path.
 */
package app.ui.util

import android.content.Context
import app.io.zip.StringUtils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FileStorage {
    @JvmField
    val executor: ExecutorService = Executors.newFixedThreadPool(1)

    // Climbs from each directory to the top of its volume, stopping at the external storage directory.
    @JvmStatic
    fun getStorageRoots(c: Context): List<File> {
        // get() blocks the caller. A call made from a task already running on this executor would
        // wait forever, since its only thread is busy.
        val result = executor.submit(ExternalFilesDirsCallable(c))
        @Suppress("UNCHECKED_CAST")
        val files = result.get() as Array<File?>
        val list = ArrayList<File>()
        for (dir in files) {
            // Null entries are skipped, so the result can hold fewer roots than the array has
            // entries.
            if (dir == null) continue
            var file: File = dir
            // A change in totalSpace marks a volume boundary. For example,
            // /storage/emulated/0/Android/data/pkg/files climbs while each parent reports the same
            // total space, and stops at /storage/emulated/0 when that equals the external storage
            // directory.
            val totalSpace = file.totalSpace
            // Looked up again for every directory, and each lookup is one more blocking task on
            // the executor.
            val externalStorage = getExternalStorageDirectory()
            while (true) {
                val parentFile = file.parentFile
                if (parentFile == null || parentFile.totalSpace != totalSpace ||
                    StringUtils.equals(file.absolutePath, externalStorage.absolutePath)
                ) {
                    break
                }
                file = parentFile
            }
            list.add(file)
        }
        return list
    }

    @JvmStatic
    fun getExternalStorageDirectory(): File {
        val result = executor.submit(ExternalStorageDirCallable.INSTANCE)
        return result.get() as File
    }

    /** The primary external storage directory (where the explorers and pickers start). */
    @JvmStatic
    fun getExternalDir(): File = getExternalStorageDirectory()

    /** The storage volume roots; same as getStorageRoots. */
    @JvmStatic
    fun listStorageRoots(c: Context): List<File> = getStorageRoots(c)

    @JvmStatic
    fun getExternalStoragePath(): String = getExternalStorageDirectory().absolutePath

    @JvmStatic
    fun resolvePath(path: File): String =
        executor.submit(ExternalStorageStateCallable(path)).get() as String
}
