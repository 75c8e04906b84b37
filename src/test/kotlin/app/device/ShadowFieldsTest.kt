package app.device

import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import iot.shadow.ShadowState
import org.junit.Assert.assertEquals
import org.junit.Test

class ShadowFieldsTest {
    @Test
    fun readFallsBackFromReportedToDesired() {
        val doc = ShadowDocument(ShadowState(
            desired = IoTDeviceShadow(gitSha = "desired", tranUPNP = "upnp-desired"),
            reported = IoTDeviceShadow(gitSha = "reported")))
        assertEquals("reported", doc.readFromShadow { gitSha })
        assertEquals("upnp-desired", doc.readFromShadow { tranUPNP })
    }
}
