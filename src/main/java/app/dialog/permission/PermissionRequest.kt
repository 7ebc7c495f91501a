package app.dialog.permission

/**
 * Describes the permissions to request and handles the result of the request.
 */
interface PermissionRequest {

    /**
     * Code that identifies this request when its result comes back.
     */
    fun getRequestCode(): Int

    fun getPermissions(): Array<String>


    /**
     * @param grantedPermissions  [List] containing all the granted permissions
     * @param deniedPermissions  [List] containing all the denied permissions
     */
    fun onRequestPermissionsResult(grantedPermissions: List<String>, deniedPermissions: List<String>)
}
