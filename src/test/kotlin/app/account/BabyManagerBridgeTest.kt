/*
 * Drives nv_baby_manager through the Host as the Flutter side would. A created baby is listed and
 * can be updated, and a lookup without babyId is refused. A camera bound to the baby turns an
 * uploaded AI report into that day's cry statistics and sleep analysis. Replies hold JSON text
 * inside a JSON string, so the expected fragments carry escaped quotes.
 */
package app.account

import device.signIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BabyManagerBridgeTest {
    private val host = Host { }.also { it.attach() }

    init { app.network.accountSource = sdk.SdkCore.repository } // other tests clear it after the repository set it once

    /**
     * Keeps only the reply's value, which is the text after the method name.
     */
    private fun call(channel: String, method: String, args: Any? = null) =
        host.call(channel, method, args).substringAfter("$method ")

    @Test
    fun createdBabyIsListedAndAMissingIdIsRefused() {
        host.signIn("b${System.nanoTime()}@example.com")

        // A successful create answers with an empty JSON string.
        assertEquals("\"\"", call("nv_baby_manager", "createBabyInfo", mapOf("info" to """{"name":"Mia","height":60}""")))
        assertTrue(call("nv_baby_manager", "getBabyInfoList").contains("\\\"name\\\":\\\"Mia\\\""))
        // Without a babyId, the reply carries ret 1 instead of a baby.
        assertTrue(call("nv_baby_manager", "getBabyInfo", emptyMap<String, Any>()).contains("\\\"ret\\\":1"))
    }

    // PUT keeps the whole info; the bound camera's events of a day make that day's cries and sleep quality.
    @Test
    fun boundCameraEventsMakeTheDaysStatistics() {
        host.signIn("s${System.nanoTime()}@example.com")
        call("nv_baby_manager", "createBabyInfo", mapOf("info" to """{"name":"Leo"}"""))
        // Takes the generated baby-<digits> id out of the escaped list reply.
        val id = Regex("""id\\":\\"(baby-\d+)""").find(call("nv_baby_manager", "getBabyInfoList"))!!.groupValues[1]
        assertEquals("\"\"", call("nv_baby_manager", "updateBabyInfo", mapOf("babyId" to id, "info" to """{"name":"Leo","weight":7}""")))
        assertTrue(call("nv_baby_manager", "getBabyInfo", mapOf("babyId" to id)).contains("""weight\":7"""))
        // The serial is unique per run, so only the report below counts for this camera.
        val sn = "CAM${System.nanoTime()}"
        call("nv_event_manager", "uploadAIReport", mapOf("report" to """{"serialnumber":"$sn","fileKey":"k","eventTime":1767261600000}"""))
        call("nv_baby_manager", "createBabyCameraBinding", mapOf("binding" to """{"babyId":"$id","serialNumber":"$sn"}"""))
        val day = """{"babyId":"$id","day":"2026-01-01","types":["cry"]}"""
        // The cry list holds exactly the time of the uploaded report.
        assertTrue(call("nv_baby_manager", "getStatisticsData", mapOf("request" to day)).contains("""cry\":[{\"time\":1767261600000}]"""))
        assertTrue(call("nv_baby_manager", "getAnalysisData", mapOf("request" to """{"babyId":"$id","day":"2026-01-01"}""")).contains("""sleepQuality\":90"""))
        // Ends the session this test opened.
        call("nv_user_manager", "userLogout")
    }
}
