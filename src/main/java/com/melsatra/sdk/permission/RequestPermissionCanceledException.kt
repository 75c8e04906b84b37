/*
 * Exception recording which Permission a request was canceled for; it does not extend the denied
 * exception.
 */
package com.melsatra.sdk.permission

import app.permission3.Permission

class RequestPermissionCanceledException(
    val permission: Permission,
    message: String? = null
) : Exception(message)
