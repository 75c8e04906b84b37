package device

import app.crypto.PasswordHash
import app.live2.cameraNode
import app.live2.signInWithCamera
import encoding.ByteEncoder
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceSharingBridgeTest {
    private val host = Host { }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository } // other tests clear it after the repository set it once

    private fun call(channel: String, method: String, args: Any? = null) =
        host.call(channel, method, args).substringAfter("$method ").replace("\\\"", "\"")

    private fun share(method: String, vararg args: Pair<String, String>) = call("nv_device_sharing", method, mapOf(*args))

    // An owner signed in with one IoT camera in the cloud's device list (listed once, so the
    // device manager knows it), and a friend's account to share with.
    private fun ownerWithCamera(sn: String, id: Int): String {
        val friend = "f${System.nanoTime()}@example.com"
        val owner = "o${System.nanoTime()}@example.com"
        call("nv_user_manager", "registerByEmail", mapOf("email" to friend, "code" to "1", "pwdHash" to PasswordHash.of(ByteEncoder.encode("pw")).value))
        host.signInWithCamera(sn, lan = false, email = owner, node = cameraNode(sn, id, owner, "Cam", iot = true))
        return friend
    }

    // Sharing a listed camera with an account lists that account, enabled.
    @Test
    fun aCameraIsSharedAndListed() {
        val friend = ownerWithCamera("AIC000000000051", 51)
        assertEquals("\"{\"ret\":0,\"msg\":\"\"}\"", share("buildRelationshipByUserName", "serialNumber" to "AIC000000000051", "username" to friend))
        val list = share("listRelationships", "serialNumber" to "AIC000000000051")
        assertTrue(list, list.contains("\"friendUserName\":\"$friend\",\"enabled\":true"))
    }

    // Arguments are checked before any lookup; a device the manager does not know is refused by
    // the changing calls and answered null by the queries; a relationship that is no JSON of one
    // fails in decoding, not as a bad argument.
    @Test
    fun badArgumentsAndUnknownDevicesAreRefused() {
        ownerWithCamera("AIC000000000052", 52)
        assertTrue(share("buildRelationshipByUserName", "serialNumber" to "AIC000000000052").contains("\"ret\":1,\"msg\":\"Invalid args"))
        assertTrue(share("deleteRelationship", "serialNumber" to "AIC000000000099", "relationship" to "{}")
            .contains("\"ret\":1,\"msg\":\"AIC000000000099: Device not found!"))
        assertEquals("null", share("listRelationships", "serialNumber" to "AIC000000000099"))
        assertEquals("null", share("getAbility", "serialNumber" to ""))
        val bad = share("disableRelationship", "serialNumber" to "AIC000000000052", "relationship" to "{\"relationshipId\":1}")
        assertTrue(bad, bad.contains("\"ret\":-2,\"msg\":\"kotlinx.serialization.MissingFieldException"))
    }

    // A sharing with an account the cloud does not know is refused with the cloud's error.
    @Test
    fun sharingWithAnUnknownAccountFails() {
        ownerWithCamera("AIC000000000053", 53)
        val reply = share("buildRelationshipByUserName", "serialNumber" to "AIC000000000053", "username" to "nobody@example.com")
        assertTrue(reply, reply.contains("\"ret\":-2"))
        assertTrue(share("listRelationships", "serialNumber" to "AIC000000000053").contains("\"list\":[]"))
    }

    // A short code made for the owner's camera is refused to the owner and turns into a sharing for
    // the account that uses it, after telling it whose camera it is.
    @Test
    fun aCameraIsSharedByShortCode() {
        val friend = ownerWithCamera("AIC000000000054", 54)
        fun byCode(method: String, request: String) = call("nv_device_sharing", method, mapOf("request" to request))
        val code = Regex("code\":\"(\\d+)").find(byCode("createSharingLink", """{"serialNumber":"AIC000000000054"}"""))!!.groupValues[1]
        assertTrue(byCode("finishSharingByUsingCode", """{"code":"$code"}""").contains("\"ret\":30"))
        call("nv_user_manager", "userLogout")
        assertEquals("0", call("nv_user_manager", "userLogin", mapOf("username" to friend, "password" to "pw")))
        assertTrue(byCode("getSharingInfoByCode", """{"code":"$code"}""").contains("\"serialNumber\":\"AIC000000000054\""))
        assertTrue(byCode("finishSharingByUsingCode", """{"code":"$code"}""").contains("\"sharingId\":"))
    }
}
