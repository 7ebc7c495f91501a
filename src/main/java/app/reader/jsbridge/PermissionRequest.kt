/*
 * Works out which of a book's numeric permission codes still need granting and drives the request.
 * The constructor computes two missing sets, one from the book layout flags and one from runtime
 * permission state. requestPermissions then either reports true to the callback at once or starts
 * a prompt. A system result comes back through onRequestPermissionsResult, which reports to the
 * same callback.
 */
package app.reader.jsbridge

import android.annotation.TargetApi
import android.os.Build
import app.annotation.BookInfosStore
import app.dialog.permission.PermissionHelper
import app.dialog.permission.PermissionHelper.ResultCallback
import app.ui.util.AndroidUtils
import app.ui.util.Permissions2
import com.hw.cookie.ebookreader.model.BookInfos
import com.ixrovel.android.library.activities.MnoActivity
import com.ixrovel.assimil.zh_cn.fr.chinois.R

class PermissionRequest(
    permissionsList: List<Int>,
    @JvmField val bookInfos: BookInfos,
    @JvmField val callback: ResultCallback,
    @JvmField val bookService: BookInfosStore,
    @JvmField val context: MnoActivity
) :
    PermissionHelper(callback, context) {
    @JvmField
    val missingPermissions: MutableList<Int>
    val missingPermissionNames: MutableList<String>

    val title: String

    init {
        val missingPermissions: MutableList<Int> = ArrayList<Int>()
        val layout = bookInfos.layout
        // A code counts as missing when none of its bits are set in the layout flags; with flags
        // 1, code 1 gives 1 and is kept out, while code 2 gives 0 and is added.
        for (needed in permissionsList) {
            if ((layout.flags and needed) <= 0) missingPermissions.add(needed)
        }
        this.missingPermissions = missingPermissions
        val missingPermissionNames: MutableList<String> =
            ArrayList<String>()
        // Only code 1 maps to a runtime permission name, so code 2 never reaches this list.
        for (needed in permissionsList) {
            // 1 = audio recording
            if (needed == 1 && !Permissions2.hasPermission(context, "android.permission.RECORD_AUDIO")) {
                missingPermissionNames.add("android.permission.RECORD_AUDIO")
            }
        }
        this.missingPermissionNames = missingPermissionNames
        this.title = bookInfos.title
    }

    val permissionArray: Array<String> = arrayOf("android.permission.RECORD_AUDIO")

    /**
     * Labels follow missingPermissions, the flag-based set, and codes other than 1 and 2 add no
     * label.
     */
    override fun getPermissionLabels(): List<String> {
            val permissionLabels: MutableList<String> = ArrayList<String>()
            for (request in missingPermissions) {
                when (request) {
                    1 -> permissionLabels.add(context.getString(R.string.permissions_audio_recording))
                    2 -> permissionLabels.add(context.getString(R.string.permissions_file_storage))
                    else -> {}
                }
            }
            return permissionLabels
        }

    override val appName: String
        get() = this.title

    /**
     * Always the single audio permission, whatever codes were requested.
     */
    override fun getPermissions(): Array<String> {
        return this.permissionArray
    }

    fun requestPermissions() {
        // From API level M the runtime set decides; below it the flag-based set does, so a missing
        // file storage code only prompts on older levels.
        if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
            // This handles adding the check for the Android Permission System.
            if (this.missingPermissionNames.isEmpty()) {
                callback.execute(true)
            } else {
                context.checkPermissions(this)
            }
        } else {
            if (this.missingPermissions.isEmpty()) {
                callback.execute(true)
            } else {
                showRationaleDialog(PermissionConfirmListener(this))
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        grantedPermissions: List<String>,
        deniedPermissions: List<String>
    ) {
        // Only the first denied permission is checked for rationale; with nothing denied, the
        // callback gets true if anything was granted.
        if (!deniedPermissions.isEmpty() && !context.shouldShowRequestPermissionRationale(
                deniedPermissions.first()
            )
        ) {
            // User does not want us to have the permission yet. Direct them to the settings.
            showRationaleDialog(PermissionSettingsListener(this))
        } else {
            // Report whether any permission was granted.
            callback.execute(!grantedPermissions.isEmpty())
        }
    }
}
