/*
 * Keeps a WiFi signal score as a nullable Int under DevicePropertyKey.WifiSignalQualityScore,
 * computed by DeviceWifiSignalQuality.toSignalPercent from a signal strength. Shadow documents
 * give netStatus.wifiSignalStrength and node records give signalStrength. The two paths handle a
 * missing strength differently, so the score left after a missing reading depends on which source
 * sent it. pullFrom only records serial data.
 */
package device.network.property

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.DiffCallback
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceWifiSignalQuality
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialData
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备 WiFi 信号质量分数属性存储。
 *
 * 由 WiFi 信号强度换算得到；影子中缺失时按 -100 计算。
 */
class WifiSignalScoreProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Int?>(
    key = DevicePropertyKey.WifiSignalQualityScore,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    /**
     * Calls recordSerialData rather than recordSerialEvent, as WifiSignalStrengthProperty does,
     * and sets no value.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialData(serialNumber, data)
    }

    /**
     * A missing strength counts as -100 before toSignalPercent, so a missing value is scored rather than
     * stored as null.
     */
    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // For example, a shadow strength of -60 stores toSignalPercent(-60), and an absent
        // strength stores toSignalPercent(-100).
        updateValue(DeviceWifiSignalQuality.toSignalPercent(data.readFromShadow { readScoreValue(this) } ?: -100))
    }

    /**
     * The score is read back as stored, with no conversion; non-integer content gives null.
     */
    override fun parseElement(element: JsonElement): Int? = element.jsonPrimitive.intOrNull

    /**
     * A null node strength skips the update entirely and keeps the last score, whereas the shadow
     * path scores a missing strength as -100.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        data.signalStrength?.let {
            updateValue(DeviceWifiSignalQuality.toSignalPercent(it))
        }
    }

    companion object {
        /**
         * Reads the same strength field as WifiSignalStrengthProperty; the conversion to a score
         * happens in pushTo.
         */
        private fun readScoreValue(shadow: IoTDeviceShadow): Int? {
            return shadow.netStatus?.wifiSignalStrength
        }
    }
}
