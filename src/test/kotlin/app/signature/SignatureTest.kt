/*
 * Checks buildSignature against an HMAC-SHA256 chain built here: the key starts as the prefix
 * "nvs1" plus the token, and each field's hex digest becomes the key for the next field. Changing
 * only the timestamp by one millisecond must therefore change the result.
 */
package app.signature

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignatureTest {
    private fun hmacHex(key: String, data: String) = Mac.getInstance("HmacSHA256")
        .apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        .doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun eachFieldKeysTheNextStep() {
        val expected = listOf("ucid-1", "udid-1", "42", "1700000000000", "nvs1_request")
            .fold("nvs1" + "tok") { key, field -> hmacHex(key, field) }
        assertEquals(expected, buildSignature("tok", "ucid-1", "udid-1", 42, 1700000000000))
        assertNotEquals(expected, buildSignature("tok", "ucid-1", "udid-1", 42, 1700000000001))
    }
}
