/*
 * Tests the permission method channel through the test host, with numeric permission codes passed
 * as a map entry. Status checks read what the Robolectric shadow application holds. Grant requests
 * are driven to completion by the grant helper: it waits for the activity's permission request,
 * answers it through the host's permission listeners, and then waits for the reply.
 */
package app.permission2

import android.Manifest
import android.content.pm.PackageManager
import host.Host
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionBridgeTest {
    private val host = Host { }.also { it.attach() }

    /**
     * Routes the method and its arguments to the permission channel and returns the host's reply
     * line as text.
     */
    private fun call(method: String, args: Any?) = host.call("nv_sdk_permission", method, args)

    @Test
    fun reportsTheStatusTheSystemHolds() {
        // Before the shadow grants anything, code 0 reads as not granted. The same code reads true
        // after the camera grant below, which ties 0 to the camera.
        assertEquals("REPLY nv_sdk_permission.isPermissionGranted false", call("isPermissionGranted", mapOf("permission" to 0)))
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals("REPLY nv_sdk_permission.isPermissionGranted true", call("isPermissionGranted", mapOf("permission" to 0)))
        // The state form answers 1 for a granted permission, the same value the local network code
        // 17 gets without any grant.
        assertEquals("REPLY nv_sdk_permission.getPermissionState 1", call("getPermissionState", mapOf("permission" to 0)))
        // Local network has no runtime check and always counts as granted.
        assertEquals("REPLY nv_sdk_permission.getPermissionState 1", call("getPermissionState", mapOf("permission" to 17)))
    }

    @Test
    fun missingOrUnknownPermissionIsAnError() {
        assertTrue(call("getPermissionState", emptyMap<String, Any>()).contains("Missing permission parameter."))
        assertTrue(call("grantPermission", mapOf("permission" to 99)).contains("Unknown permission value 99."))
    }

    /** Sends grantPermission (the camera unless told), answers the system prompt with result, returns the reply. */
    private fun grant(result: Int, permission: Int = 0): String {
        // Stays "none" until one of the result callbacks runs; success records "success" and an
        // error records its code.
        var reply = "none"
        host.messenger.invokeMethod("nv_sdk_permission", "grantPermission", mapOf("permission" to permission), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // One five second deadline is shared by both waits below.
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(host.activity).lastRequestedPermission == null && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(5) }
        val asked = shadowOf(host.activity).lastRequestedPermission
        // Every registered listener gets the request's own code and permissions, with result
        // repeated for each permission, as if the whole prompt were answered the same way.
        host.permissionListeners.forEach { it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result }) }
        while (reply == "none" && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(5) }
        return reply
    }

    @Test
    fun grantWaitsForTheSystemAnswer() {
        assertEquals("success", grant(PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun refusalWithoutRationaleIsDeniedAlways() {
        assertEquals("AppPermissionDeniedAlwaysException", grant(PackageManager.PERMISSION_DENIED))
    }

    @Test
    fun groupAsksOnlyForWhatIsMissing() {
        // Bluetooth LE is connect, scan and fine location; connect is granted, scan may be asked again.
        shadowOf(host.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Because scan may be asked again, this refusal is expected as a plain denial rather than
        // a permanent one.
        shadowOf(host.application.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true)
        assertEquals("AppPermissionDeniedException", grant(PackageManager.PERMISSION_DENIED, permission = 13))
    }
}
