/*
 * Pairs a permission with the callback that receives the request's success or failure.
 */
package app.permission3

internal class PermissionRequest(
    val permission: Permission,
    val callback: (Result<Unit>) -> Unit,
)
