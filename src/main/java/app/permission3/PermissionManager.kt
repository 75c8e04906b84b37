/*
 * Declares the permission operations an app uses: requesting, checking, reading status and opening
 * settings screens. The companion factory builds the concrete implementation, and bind must be
 * called before the suspend methods.
 */
package app.permission3

import android.app.Activity
import android.content.Context

/**
 * Android Permission Interface
 */
interface PermissionManager {
    suspend fun requestPermission(permission: Permission)
    suspend fun checkPermission(permission: Permission): Boolean
    suspend fun getPermissionStatus(permission: Permission): PermissionStatus
    fun openAppSettings()
    fun openLocationSettings()
    fun bind(activity: Activity, permissionResultHandler: PermissionResultHandler)
    companion object PermissionManagerFactory{
        // Returns a new instance on each call, with no delegate until bind is called.
        fun create(applicationContext: Context): PermissionManager {
            return PermissionManagerImpl(applicationContext)
        }
    }
}
