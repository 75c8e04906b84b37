/*
 * Drives nv_sdk_community_manager through Host under different sign-in states: comments, user
 * lookups, sharing, likes and follows. Each test makes its own accounts and ids from the clock, so
 * results from other tests in the same process do not match its assertions. Replies are JSON
 * carried inside a string, which is why the expected quotes appear escaped.
 */
package app.community2

import app.crypto.PasswordHash
import device.signIn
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
        // Signing out first means the getUserInfo call below runs signed out, whatever an earlier
        // test left behind.
        call("nv_user_manager", "userLogout")
        // Signed out, the lookup's failure comes back in the result, with its code.
        val signedOut = call("nv_sdk_community_manager", "getUserInfo")
        // The failure comes back as a REPLY carrying ret 128, not as an ERROR.
        assertTrue(signedOut, signedOut.startsWith("REPLY") && signedOut.contains("\\\"ret\\\":128"))
        host.signIn(email)

        // A fresh post id makes this comment the only one listed, so totalCount is 1.
        val post = "p${System.nanoTime()}"
        val reply = call("nv_sdk_community_manager", "commitComment", mapOf("request" to """{"communityPostId":"$post","content":"hi"}"""))
        assertTrue(reply, reply.contains("\\\"success\\\":true"))
        val list = call("nv_sdk_community_manager", "commentList", mapOf("request" to """{"communityPostId":"$post"}"""))
        assertTrue(list, list.contains("\\\"content\\\":\\\"hi\\\"") && list.contains("\\\"totalCount\\\":1"))
        // Signed in, getUserInfo returns this account, so its e-mail appears in the reply.
        assertTrue(call("nv_sdk_community_manager", "getUserInfo", emptyMap<String, Any>()).contains(email))
        assertEquals("ERROR nv_sdk_community_manager.getOtherUserInfo [\"IllegalArgumentException\",\"Missing username\",null]",
            call("nv_sdk_community_manager", "getOtherUserInfo", emptyMap<String, Any>()))
    }

    // Another user is found by a name with a plus, as an e-mail address may have.
    @Test
    fun otherUserInfoFindsANameWithAPlus() {
        val other = "a+${System.nanoTime()}@example.com"
        // Registers the other user with a hash of the encoded password; the test passes code "1"
        // without any earlier step.
        call("nv_user_manager", "registerByEmail", mapOf("email" to other, "code" to "1", "pwdHash" to PasswordHash.of(ByteEncoder.encode("pw")).value))
        host.signIn("c${System.nanoTime()}@example.com")
        val info = call("nv_sdk_community_manager", "getOtherUserInfo", mapOf("username" to other))
        assertTrue(info, info.contains("\\\"memberName\\\":\\\"$other\\\""))
    }

    // A shared post lists with its owner and the caller's like; a followed user is listed as followed.
    @Test
    fun sharedPostListsWithOwnerAndLikeAndFollowsAreListed() {
        val hash = PasswordHash.of(ByteEncoder.encode("pw")).value
        // The two names have different prefixes, so they differ even if both clock reads are
        // equal.
        val (me, other) = "m${System.nanoTime()}" to "f${System.nanoTime()}"
        listOf(me, other).forEach { call("nv_user_manager", "registerByEmail", mapOf("email" to "$it@example.com", "code" to "1", "pwdHash" to hash)) }
        // Signs in with the plain password "pw", which matches the hash registered just above.
        call("nv_user_manager", "userLogin", mapOf("username" to "$me@example.com", "password" to "pw"))
        val tags = """[{"level1":"bird","level2":"finch","tag":"$me"}]"""
        // The post id is cut from the escaped reply, between id\":\" and the next backslash.
        val id = call("nv_sdk_community_manager", "shareToCommunity", mapOf("request" to """{"fileList":[{"fileKey":"b:k/a.jpg"}],"tags":$tags}"""))
            .substringAfter("id\\\":\\\"").substringBefore("\\")
        call("nv_sdk_community_manager", "performPostAction", mapOf("request" to """{"action":"like","idList":["$id"]}"""))
        // Filtering on this test's own level-3 tag lists only the post shared here.
        val posts = call("nv_sdk_community_manager", "listPosts", mapOf("request" to """{"pageSize":5,"tagKey":"$me","tagLevel":3}"""))
        assertTrue(posts, posts.contains("""\"liked\":true""") && posts.contains("""\"owner\":\"$me@example.com\""""))
        call("nv_sdk_community_manager", "followUser", mapOf("request" to """{"targetUserName":"$other","action":"follow"}"""))
        assertTrue(call("nv_sdk_community_manager", "followUserList", mapOf("request" to """{"type":"following"}""")).contains("""\"communityUsername\":\"$other\""""))
        // Signs out so later tests do not start signed in as this account.
        call("nv_user_manager", "userLogout")
    }
}
