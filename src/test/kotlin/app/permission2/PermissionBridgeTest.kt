package app.permission2

import android.Manifest
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionBridgeTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_sdk_permission", method, args)

    @Test
    fun reportsTheStatusTheSystemHolds() {
        assertEquals("REPLY nv_sdk_permission.isPermissionGranted false", call("isPermissionGranted", mapOf("permission" to 0)))
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals("REPLY nv_sdk_permission.isPermissionGranted true", call("isPermissionGranted", mapOf("permission" to 0)))
        assertEquals("REPLY nv_sdk_permission.getPermissionState 1", call("getPermissionState", mapOf("permission" to 0)))
        // Local network has no runtime check and always counts as granted.
        assertEquals("REPLY nv_sdk_permission.getPermissionState 1", call("getPermissionState", mapOf("permission" to 17)))
    }

    @Test
    fun missingOrUnknownPermissionIsAnError() {
        assertTrue(call("getPermissionState", emptyMap<String, Any>()).contains("Missing permission parameter."))
        assertTrue(call("grantPermission", mapOf("permission" to 99)).contains("Unknown permission value 99."))
    }
}
