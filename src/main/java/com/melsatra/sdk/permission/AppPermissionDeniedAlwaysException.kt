/*
 * Subtype of the permission-denied exception, carrying the same permission and optional message.
 */
package com.melsatra.sdk.permission

import app.permission3.Permission

class AppPermissionDeniedAlwaysException(
    permission: Permission,
    message: String? = null
) : AppPermissionDeniedException(permission, message)
