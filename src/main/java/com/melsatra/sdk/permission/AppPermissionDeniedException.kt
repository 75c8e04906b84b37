/*
 * Open exception holding the denied Permission, so subclasses and catch blocks can read which
 * permission failed.
 */
package com.melsatra.sdk.permission

import app.permission3.Permission

open class AppPermissionDeniedException(
    val permission: Permission,
    message: String? = null
) : Exception(message)
