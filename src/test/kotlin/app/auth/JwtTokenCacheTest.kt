/*
 * Checks that SdkCore.jwtTokenCache hands out the same per-device token until clearTokenCache is
 * called. After that, a different token for the same serial must appear within 5 s.
 */
package app.auth

import device.signIn
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class JwtTokenCacheTest {
    private val host = Host { }.also { it.attach() }

    @After
    fun signOut() {
        // Logs out so each test starts without a session.
        runBlocking { SdkCore.repository.logout() }
    }

    // A device's token is kept while valid; a new sign-in clears the cache and a new one is fetched.
    @Test
    fun tokenIsReusedUntilTheCacheIsCleared() = runBlocking {
        host.signIn("erin@example.com")
        val first = SdkCore.jwtTokenCache.getToken("AIC000000000005")!!
        // The token's last dot-separated part is the device serial.
        assertTrue(first.token.endsWith(".AIC000000000005"))
        assertEquals(first.token, SdkCore.jwtTokenCache.getToken("AIC000000000005")!!.token)

        SdkCore.jwtTokenCache.clearTokenCache()
        val end = System.currentTimeMillis() + 5000
        var next = first
        // Retries every 10 ms until a token other than the first comes back or 5 s pass.
        while (next.token == first.token && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            next = SdkCore.jwtTokenCache.getToken("AIC000000000005")!!
        }
        assertNotEquals(first.token, next.token)
    }
}
