package app.network

import a4x.http.api.GetWebRtcTicketResponse
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class A4xTypesTest {
    // The ticket's ICE servers arrive under "iceServer"; the required result must be present.
    @Test
    fun webRtcTicketDecodesItsIceServers() {
        val json = Json { ignoreUnknownKeys = true }
        val answer = json.decodeFromString(GetWebRtcTicketResponse.serializer(),
            """{"result":0,"data":{"iceServer":[{"url":"turn:h","username":"u"}]}}""")
        assertEquals("turn:h", answer.data!!.iceServers!!.single().url)
        assertEquals(true, runCatching { json.decodeFromString(GetWebRtcTicketResponse.serializer(), "{}") }.isFailure)
    }
}
