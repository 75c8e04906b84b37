/*
 * Implements PermissionManager by handing requests and status queries to a PermissionPlugin
 * created in bind. It opens system settings screens itself through the application context. The
 * three suspend methods throw IllegalStateException until bind has run, and each later bind
 * replaces the earlier delegate.
 */
package app.permission3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.permission.PermissionPlugin

class PermissionManagerImpl (
    applicationContext: Context,
): PermissionManager {

    private var delegate: PermissionHandler? = null

    override fun bind(activity: Activity, permissionResultHandler: PermissionResultHandler) {
        // The context declared at the bottom is already set by then, because property initializers
        // run during construction.
        delegate = PermissionPlugin(context, activity, permissionResultHandler)
    }

    override suspend fun requestPermission(permission: Permission) {
        val delegate = checkNotNull(delegate) { "bind() is not called." }
        delegate.requestPermission(permission)
    }

    override suspend fun checkPermission(permission: Permission): Boolean {
        val delegate = checkNotNull(delegate) { "bind() is not called." }
        // The Boolean comes from the delegate's shouldShowRationale, while getPermissionStatus
        // gives the PermissionStatus.
        return delegate.shouldShowRationale(permission)
    }

    override suspend fun getPermissionStatus(permission: Permission): PermissionStatus {
        val delegate = checkNotNull(delegate) { "bind() is not called." }
        return delegate.checkPermission(permission)
    }

    override fun openLocationSettings() {
        context.startActivity(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                // Starting an activity from an application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // These two flags keep the settings screen out of the back stack and the recents
                // list.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
        )
    }

    override fun openAppSettings() {
        context.startActivity(
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A package URI naming this app makes the details screen open for this app.
                data = Uri.fromParts("package", context.packageName, null)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    private val context = applicationContext
}
