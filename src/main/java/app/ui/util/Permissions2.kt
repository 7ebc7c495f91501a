/*
 * Checks runtime permissions through PermissionChecker, treating any result other than
 * PERMISSION_GRANTED as not granted. Storage access here means WRITE_EXTERNAL_STORAGE.
 */
package app.ui.util

import android.Manifest
import android.content.Context
import androidx.core.content.PermissionChecker

object Permissions2 {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED

    @JvmStatic
    fun hasStoragePermission(context: Context) = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
