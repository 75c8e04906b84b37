/*
 * Holds a single nullable PermissionManager at file level. The SdkCore extension property reads
 * it, and setPermissionManager replaces it, including with null.
 */
package app.devicesettings

import app.permission3.PermissionManager
import sdk.SdkCore

/**
 * File-level, so every SdkCore receiver shares one manager.
 */
private var permissionManagerInstance: PermissionManager? = null

internal val SdkCore.permissionManager: PermissionManager?
    get() = permissionManagerInstance

internal fun setPermissionManager(permissionManager: PermissionManager?) {
    permissionManagerInstance = permissionManager
}
