/*
 * Forwards permission results from the activity to the current listener, and drops them when none
 * is set.
 */
package app.permission3

class PermissionResultHandler {

    var listener: PermissionResultListener? = null

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        listener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
