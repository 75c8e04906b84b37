/*
 * Drives nv_user_manager through a Host to check the account lifecycle. It covers e-mail
 * registration and login, session events, logout ending the token at the cloud, other users' info,
 * identity verification before deletion, and signed avatar URLs. Each instance registers a fresh
 * address. Replies are read as the text after the method name, and events are found by polling the
 * host's output lines.
 */
package app.account

import app.crypto.PasswordHash
import encoding.ByteEncoder
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    private val lines = mutableListOf<String>()
    /**
     * Records every line the host prints, replies and events alike, for awaitEvent to search.
     */
    private val host = Host { lines += it }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository } // other tests clear it after the repository set it once
    /**
     * Uses a new address per instance, so registrations in different tests do not collide.
     */
    private val email = "u${System.nanoTime()}@example.com"

    private fun call(method: String, args: Any? = null) = host.call("nv_user_manager", method, args).substringAfter("$method ")

    /**
     * Polls for up to 5 s and idles the host so queued events arrive. Returns the first
     * nv_user_manager_event line naming the type, or fails with all lines seen.
     */
    private fun awaitEvent(type: String): String {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            host.idle()
            lines.firstOrNull { it.startsWith("EVENT nv_user_manager_event") && it.contains(type) }?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("no $type event in $lines")
    }

    /**
     * Registration takes the password's hash, while login takes the plain password. A wrong
     * password must answer something other than "0" before the right one answers "0".
     */
    private fun signIn() {
        val hash = PasswordHash.of(ByteEncoder.encode("secret")).value
        assertEquals("0", call("registerByEmail", mapOf("email" to email, "code" to "1234", "pwdHash" to hash)))
        assertNotEquals("0", call("userLogin", mapOf("username" to email, "password" to "wrong")))
        assertEquals("0", call("userLogin", mapOf("username" to email, "password" to "secret")))
    }

    @Test
    fun registerThenLoginStartsTheSession() {
        signIn()
        awaitEvent("SessionStarted")
        assertEquals("true", call("isLoggedIn"))
        assertTrue(call("getUserInfo").contains(email))
    }

    // The status of a cloud request signed with the session [credential] (a TokenRecord) held.
    private fun statusSignedWith(credential: String): Int {
        // Pulls out the token value whether the credential's quotes come escaped with a backslash
        // or not.
        val token = Regex("token\\\\?\":\\\\?\"([\\w-]+)").find(credential)!!.groupValues[1]
        // The id is the e-mail's hash with the sign bit cleared, so it is never negative. For
        // example, a hash of -5 gives 2147483643.
        val userId = email.hashCode() and Int.MAX_VALUE
        val time = System.currentTimeMillis()
        val conn = java.net.URL("http://127.0.0.1:18080/users/dynamicSetting").openConnection() as java.net.HttpURLConnection
        // The signature covers the token together with the same ucid, udid, user id and time sent
        // in the headers.
        mapOf("x-nvs-userid" to "$userId", "x-nvs-time" to "$time", "x-nvs-ucid" to "u", "x-nvs-udid" to "d",
            "x-nvs-signature" to app.signature.buildSignature(token, "u", "d", userId, time)).forEach(conn::setRequestProperty)
        return conn.responseCode
    }

    // A missing field never reaches the cloud; log-out clears the session, tells its reason and ends
    // the session's token at the cloud.
    @Test
    fun logoutClearsTheSessionAndSendsTheEvent() {
        assertEquals("1", call("userLogin", mapOf("username" to email)))
        signIn()
        // Kept so the same credential can be tried again after logout.
        val credential = call("getUserCredential")
        assertEquals(200, statusSignedWith(credential))
        assertEquals("0", call("userLogout"))
        assertEquals(401, statusSignedWith(credential))
        assertTrue(awaitEvent("SessionFinished").contains("\\\"reason\\\":0"))
        assertEquals("false", call("isLoggedIn"))
        assertEquals("null", call("getUserCredential"))
    }

    // Another user's account is asked by that user's id, not the caller's own.
    @Test
    fun otherUserInfoAnswersTheAskedUser() {
        val other = "o${System.nanoTime()}@example.com"
        call("registerByEmail", mapOf("email" to other, "code" to "1", "pwdHash" to PasswordHash.of(ByteEncoder.encode("x")).value))
        signIn()
        // Asks by the other account's id, derived the same way as in statusSignedWith.
        val info = call("getOtherUserInfo", mapOf("userId" to (other.hashCode() and Int.MAX_VALUE)))
        assertTrue(info, info.contains(other) && !info.contains(email))
    }

    // The code the cloud mails (its log) opens identity, which deleting the account needs.
    @Test
    fun mailedCodeVerifiesTheIdentityThatDeletingTheAccountNeeds() {
        signIn()
        assertTrue(call("getAvailableChannelsForIdentityVerification").contains(email))
        // Deletion is refused until the identity has been verified.
        assertEquals("false", call("deleteAccount"))
        val mail = ByteArrayOutputStream()
        val err = System.err
        // The code is printed to standard error. It is captured here, and the stream is restored
        // in finally even if the call throws.
        System.setErr(PrintStream(mail, true))
        try { call("sendIdentityVerificationCode", mapOf("channel" to "email")) } finally { System.setErr(err) }
        val code = Regex("code (\\d{6})").find(mail.toString())!!.groupValues[1]
        // A wrong code answers with a reply containing 171 rather than "0".
        assertTrue(call("verifyUserIdentity", mapOf("code" to "x")).contains("171"))
        assertEquals("0", call("verifyUserIdentity", mapOf("code" to code)))
        assertEquals("true", call("deleteAccount"))
        // The deleted account can no longer log in.
        assertNotEquals("0", call("userLogin", mapOf("username" to email, "password" to "secret")))
    }

    // An avatar object's read URL is signed with the user's storage credentials.
    @Test
    fun avatarUrlIsSigned() {
        signIn()
        val url = call("generateSignedAvatarUrlWithBucketKey", mapOf("bucket" to "avatars", "key" to "u1.jpg"))
        // The reply is a JSON string, hence the leading quote. X-Amz-Credential and
        // X-Amz-Signature are the query parameters of an AWS Signature Version 4 presigned URL.
        assertTrue(url, url.startsWith("\"http://127.0.0.1:18080/avatars/u1.jpg?X-Amz-Credential=") && url.contains("&X-Amz-Signature="))
    }

    // A changed avatar is read from the bucket its icon names, not from the account's icon bucket.
    @Test
    fun ownAvatarUrlNamesTheIconsBucket() {
        signIn()
        // The URL read below uses the avatar string's middle and last parts as bucket and key.
        assertEquals("0", call("changeAvatar", mapOf("avatar" to "r1:avatars:u1.jpg")))
        assertEquals("0", call("userLogin", mapOf("username" to email, "password" to "secret")))
        val url = call("getSignedUserAvatarUrl")
        assertTrue(url, url.startsWith("\"http://127.0.0.1:18080/avatars/u1.jpg?"))
    }
}
