/*
 * Shares text and local files through the system chooser. shareItems starts with a plain-text send
 * intent carrying subject and text. For LocalFileItem content it attaches either one file with its
 * matched MIME type, or a zip of several files written to a temp folder under external storage. A
 * progress dialog shown while preparing is dismissed after the chooser starts, or when zipping
 * fails. buildShareTitle formats the title used for multi-item shares.
 */
package app.reader.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.book.open.DialogHost
import app.eula.AppUtils
import app.explorer.filesystem.LocalFileItem
import app.mime.MimeType
import app.mime.MimeTypeRegistry
import app.reader.request.ShareContent
import app.ui.util.FileStorage
import codec.NoteCodec
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovel.assimil.zh_cn.fr.chinois.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ShareHelper {
    /**
     * The count goes in as a string, followed by the type label and the fixed label Chinois as the
     * format arguments.
     */
    @JvmStatic
    fun buildShareTitle(context: Context, size: Int, typeLabel: String): String =
        context.getString(
            R.string.share_multiple_title,
            Integer.toString(size),
            typeLabel,
            "Chinois"
        )

    @JvmStatic
    fun shareItems(mnoDialogManagerAware: DialogHost, shareContent: ShareContent) {
        // Null content becomes an empty string, which is still put as EXTRA_TEXT.
        var shareMessage: String = shareContent.content ?: ""
        var dialog: MaterialDialog? = null

        timber.log.Timber.d("openShareOptions")

        val context = mnoDialogManagerAware.context

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"

        val title = shareContent.title
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title)

        // Only LocalFileItem content gets an attachment. Any other class shares just the subject
        // and text as text/plain.
        if (shareContent.clazz == LocalFileItem::class.java) {
            val items = shareContent.files
            // A null or empty file list also falls through to a text-only share.
            if (items?.isNotEmpty() == true) {
                for (item in items) {
                    // One folder anywhere in the list aborts the whole share with a toast, before
                    // any dialog exists, so nothing has to be dismissed.
                    if (item.isFolder()) {
                        Toast.makeText(context, R.string.share_folder_invalid, Toast.LENGTH_LONG).show()
                        return
                    }
                }
                if (items.size == 1) {
                    dialog = AppUtils.Helpers.showProgressDialog(
                        context,
                        "",
                        context.getString(R.string.preparing_share_please_wait),
                        true,
                        true
                    )
                    // Items are cast to LocalFileItem on the strength of the class check above.
                    // Any other element type would throw ClassCastException.
                    val file = (items[0] as LocalFileItem).file
                    var mimeType: MimeType? = null
                    // The first registry entry whose matcher accepts the file wins, so registry
                    // order decides between overlapping types. With no match, the type falls back
                    // to text/html.
                    for (currentMimeType in MimeTypeRegistry.mimeTypes
                        .values) {
                        if (currentMimeType.matchesFile(file)) {
                            mimeType = currentMimeType
                            break
                        }
                    }
                    timber.log.Timber.d("file " + file.name)
                    timber.log.Timber.d("MimeType " + mimeType)
                    val uri = Uri.fromFile(file)
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    sharingIntent.type = if (mimeType != null) mimeType.name else "text/html"
                } else {
                    dialog = AppUtils.Helpers.showProgressDialog(
                        context,
                        "",
                        context.getString(R.string.zipping_files_please_wait),
                        true,
                        true
                    )

                    val files = ArrayList<File>()
                    for (item in items) {
                        files.add((item as LocalFileItem).file)
                    }
                    // The zip is named from filesType; for example, filesType "notes" gives
                    // notes.zip in <external storage path>/temp/. A zip with that name left from
                    // before is overwritten.
                    val zipZIp = zipFiles(
                        files,
                        FileStorage.getExternalStoragePath(),
                        shareContent.filesType + ".zip"
                    )
                    // zipFiles never throws: a missing zip is reported and nothing is shared.
                    if (!zipZIp.exists()) {
                        timber.log.Timber.d("ATTENTION FICHIER PAS CREE" + zipZIp.absolutePath)
                        Toast.makeText(context, R.string.failed_write_file, Toast.LENGTH_LONG).show()
                        // Dismissed here because the return skips the normal dismissal at the end.
                        AppUtils.Helpers.dismissDialog(mnoDialogManagerAware, dialog)
                        return
                    }
                    val uri = Uri.fromFile(zipZIp)
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    sharingIntent.type = TXT_ZIP
                }
            }
        }

        // Added for file shares as well, so the text goes along with any attachment.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        context.startActivity(Intent.createChooser(sharingIntent, "Share"))

        // dialog stays null for text-only shares.
        if (dialog != null) {
            AppUtils.Helpers.dismissDialog(mnoDialogManagerAware, dialog)
        }
    }

    /**
     * Zips the files into a single zip file in the temp folder of the storage path.
     * @param fileFiles the files to add
     * @param storagePath the external storage path
     * @param zipName the name of the zip file
     * @return the zip file
     */
    private fun zipFiles(fileFiles: List<File>, storagePath: String, zipName: String): File {
        Log.i("IOFileUtils", "----------------zipFiles--------------------")
        // The temp folder is created inside the try, so if mkdirs fails, the failure to open the
        // output stream is caught and handled below.
        val tempFile = File(storagePath + "/temp/")
        val outputFile =
            File(NoteCodec.toStoragePath(tempFile) + "/" + zipName)
        try {
            tempFile.mkdirs()
            //create a buffer to improve copy performance later.
            val buffer = ByteArray(2048)
            // use closes the zip stream, writing the archive's central directory, both on success
            // and when an entry throws.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(NoteCodec.toStoragePath(outputFile)))).use { stream ->
            for (i in 0 until fileFiles.size) {
                val inputFile = fileFiles[i]
                Log.i("IOFileUtils", "Adding: " + inputFile.name)
                // fi is closed through the BufferedInputStream's use block that wraps it.
                val fi = FileInputStream(inputFile)
                BufferedInputStream(fi, buffer.size).use { bi ->
                // Entries use only the file name, so two files with the same name make
                // putNextEntry throw ZipException, which ends the zip and deletes it.
                val entry = ZipEntry(inputFile.name)
                stream.putNextEntry(entry)
                var count: Int
                // Copies in chunks of up to 2048 bytes until read returns -1. count holds the
                // bytes actually read, so a final short chunk writes only that many.
                while ((bi.read(buffer, 0, buffer.size).also { count = it }) != -1) {
                    stream.write(buffer, 0, count)
                }
                }
            }
            }
            Log.i("Compress", "File zip: " + outputFile.name)
            Log.i("Compress", "File zip: " + outputFile.absolutePath)
        } catch (e: Exception) { //log the exception
            Log.e("IOFileUtils", e.message, e)
            Log.i("IOFileUtils", "Error " + e.message)
            // a partial zip, or one left by an earlier share, is not shared
            outputFile.delete()
        }
        // Returned even on failure; the caller checks exists() before sharing.
        return outputFile
    }

    private const val TXT_ZIP = "application/zip"
}
