package app.community2

import app.crypto.PasswordHash
import encoding.ByteEncoder
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityBridgeTest {
    private val host = Host { }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository } // other tests clear it after the repository set it once

    private fun call(channel: String, method: String, args: Any? = null) = host.call(channel, method, args)

    @Test
    fun committedCommentIsListedUnderItsPost() {
        val email = "c${System.nanoTime()}@example.com"
        val hash = PasswordHash.of(ByteEncoder.encode("pw")).value
        call("nv_user_manager", "registerByEmail", mapOf("email" to email, "code" to "1", "pwdHash" to hash))
        assertTrue(call("nv_user_manager", "userLogin", mapOf("username" to email, "password" to "pw")).endsWith(" 0"))

        val post = "p${System.nanoTime()}"
        val reply = call("nv_sdk_community_manager", "commitComment", mapOf("request" to """{"communityPostId":"$post","content":"hi"}"""))
        assertTrue(reply, reply.contains("\\\"success\\\":true"))
        val list = call("nv_sdk_community_manager", "commentList", mapOf("request" to """{"communityPostId":"$post"}"""))
        assertTrue(list, list.contains("\\\"content\\\":\\\"hi\\\"") && list.contains("\\\"totalCount\\\":1"))
        assertTrue(call("nv_sdk_community_manager", "getUserInfo", emptyMap<String, Any>()).contains(email))
        assertEquals("ERROR nv_sdk_community_manager.getOtherUserInfo [\"IllegalArgumentException\",\"Missing username\",null]",
            call("nv_sdk_community_manager", "getOtherUserInfo", emptyMap<String, Any>()))
    }
}
