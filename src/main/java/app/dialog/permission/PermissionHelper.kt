/*
 * Asks for write access to external storage and handles the answer. This class supplies the
 * permission list and the request code, then routes the result. The result goes straight to the
 * callback unless a permission was denied and the activity reports that no rationale should be
 * shown for it; in that case a dialog explains what is missing. Both dialog buttons go to one
 * listener, which reaches the activity and the callback through the accessor methods.
 */
package app.dialog.permission

import android.Manifest
import android.annotation.TargetApi
import android.os.Build
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovel.android.library.activities.MnoActivity
import com.ixrovel.assimil.zh_cn.fr.chinois.R

/**
 * Show a dialog to explain missing permissions to the user.
 */
open class PermissionHelper(private val callback: PermissionHelper.ResultCallback, private val context: MnoActivity) : PermissionRequest {
    private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val PERMISSION_LIST = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Open so that subclasses can change the name inserted into the rationale message.
     */
    open val appName: String = context.getString(R.string.app_name)
    private val requestCode = 2

    interface ResultCallback {
        fun execute(successful: Boolean)
    }

    override fun getRequestCode() = requestCode

    /** The activity asking, for the dialog listeners. */
    fun activity(): MnoActivity = context

    /** Where the result goes, for the dialog listeners. */
    fun resultCallback(): ResultCallback = callback

    override fun getPermissions() = PERMISSIONS

    open fun getPermissionLabels(): List<String> = listOf(
            context.getString(R.string.permissions_file_storage))

    /**
     * Both buttons share the same listener, so it must tell them apart by the action it receives.
     * The custom view is read only after show(). The inflated layout must contain the message and
     * list_view ids, or the !! assertions throw.
     */
    fun showRationaleDialog(listener: MaterialDialog.SingleButtonCallback) {
        val dialogBuilder = MaterialDialog.Builder(context)
                .title(R.string.permissions_title)
        dialogBuilder.positiveText(dialogBuilder.context.getText(R.string.ok_label))
        dialogBuilder.onPositive(listener)
        dialogBuilder.negativeText(R.string.cancel_label)
        dialogBuilder.onNegative(listener)
        val layout = LayoutInflater.from(dialogBuilder.context)
                .inflate(R.layout.permissions_layout, null)
        dialogBuilder.customView(layout, false)
        val materialDialog = dialogBuilder.build()
        materialDialog.show()
        val view = materialDialog.customView!!
        val rationaleText = context.getString(R.string.permissions_message, appName)
        view.findViewById<TextView>(androidx.preference.R.id.message)!!.setText(rationaleText)
        view.findViewById<ListView>(R.id.list_view)!!.adapter = ArrayAdapter<String>(context, R.layout.permission_simple_list_item_1, getPermissionLabels())
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(grantedPermissions: List<String>, deniedPermissions: List<String>) {
        // Only the first denied permission is checked. For example, if WRITE_EXTERNAL_STORAGE is
        // denied and no rationale is wanted, the dialog opens. If a rationale is wanted instead,
        // the callback gets false, because nothing was granted.
        if (deniedPermissions.isNotEmpty() && !context.shouldShowRequestPermissionRationale(deniedPermissions.first())) {
            showRationaleDialog(SettingsDialogListener(this))
        } else {
            callback.execute(grantedPermissions.isNotEmpty())
        }
    }
}
