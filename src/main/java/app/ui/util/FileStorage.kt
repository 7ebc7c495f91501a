package app.ui.util

import android.content.Context
import app.io.zip.StringUtils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FileStorage {
    /**
     * A single worker runs every storage lookup in turn, and each caller blocks on get() until its
     * lookup finishes.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)

    // Climbs from each directory to the top of its volume, stopping at the external storage directory.
    fun getStorageRoots(c: Context): List<File> {
        val result = executor.submit(ExternalFilesDirsCallable(c))
        val files = result.get()
        val list = ArrayList<File>()
        for (dir in files) {
            var file = dir
            val totalSpace = file.totalSpace
            val externalStorage = getExternalStorageDirectory()
            while (true) {
                val parentFile = file.parentFile
                // A parent with a different total space lies on another volume, so the walk stops
                // at the highest directory on this volume, or at the external storage directory
                // itself.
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

    fun getExternalStorageDirectory(): File {
        val result = executor.submit(ExternalStorageDirectoryCallable)
        return result.get()
    }

    fun getExternalStoragePath(): String = getExternalStorageDirectory().absolutePath

    fun resolvePath(path: File): String =
        executor.submit(ExternalStorageStateCallable(path)).get()
}
