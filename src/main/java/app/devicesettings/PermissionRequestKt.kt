/*
 * Creates a PermissionManager from the application context and binds it to the activity and result
 * handler. Only then is it stored in the shared holder, where it replaces any earlier manager.
 */
package app.devicesettings

import android.app.Activity
import android.content.Context
import app.permission3.PermissionManager
import app.permission3.PermissionResultHandler
import sdk.SdkCore

public fun SdkCore.installPermissionManager(
    applicationContext: Context,
    activity: Activity,
    permissionResultListener: PermissionResultHandler,
) {
    val permissionManager = PermissionManager.create(applicationContext)
    permissionManager.bind(activity, permissionResultListener)
    setPermissionManager(permissionManager)
}
