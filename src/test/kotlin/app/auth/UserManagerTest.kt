package app.auth

import app.crypto.PasswordHash
import app.network.ErrorCode
import encoding.ByteEncoder
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    private val host = Host { }.also { it.attach() }

    // A registered account signs in through the stand-in; the repository then holds the user and
    // the token that signs requests. A wrong password leaves no user signed in.
    @Test
    fun loginSavesTheUserThatSignsRequests() = runBlocking {
        val users = SdkCore.repository
        assertEquals(0, users.register("ann@example.com", "1234", PasswordHash.of(ByteEncoder.encode("secret")).value))
        assertNotEquals(0, users.login("ann@example.com", "wrong", "en-US"))
        assertEquals(ErrorCode.UserHasNeverLogin.value,
            runCatching { users.profileService.getUserNameOrThrow() }.exceptionOrNull().let { (it as app.network.ApiException).result.code })

        assertEquals(0, users.login("ann@example.com", "secret", "en-US"))
        assertEquals("ann@example.com", users.profileService.getUserNameOrThrow())
        assertEquals(users.getToken()!!.token, users.tokenStore.get()!!.token)
        assertEquals(users, app.network.accountSource)
    }
}
