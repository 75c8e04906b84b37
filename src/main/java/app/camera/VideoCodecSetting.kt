/*
 * Stores the video codec as an integer code and converts it between the device shadow's vcodec
 * field, a codec name on DeviceCodecInfo, and the default codec name on the raw device node. The
 * pullFrom overloads export the held code and the pushTo overloads import a code through
 * updateValue. Names map to codes and back only through the two when blocks, where 1 means h265
 * and everything else means h264.
 */
package app.camera

import app.device.DeviceCodecInfo
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device.ValueHolder
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import a4x.http.api.A4xRawDeviceNode
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Video codec setting: 0 = h264, 1 = h265.
 */
class VideoCodecSetting(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Int?>(
    key = DevicePropertyKey.VideoCodec,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis,
),
    ElementDecoder,
    DiffCallback,
    ValueHolder {

    private fun writeCodecToShadow(codec: Int?, shadow: IoTDeviceShadow) {
        shadow.vcodec = codec
    }

    private fun readCodecFromShadow(shadow: IoTDeviceShadow): Int? {
        return shadow.vcodec
    }

    /**
     * Only code 1 gives "h265"; 0, null or any other number writes "h264".
     */
    override fun pullFrom(serialNumber: String, data: DeviceCodecInfo, parserContext: DevicePropertyParserContext) {
        data.codec = (
            when (value) {
                1 -> "h265"
                else -> "h264"
            }
        )
    }

    /**
     * A null code is written too and clears vcodec.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val codec = value
        data.writeToShadow { writeCodecToShadow(codec, this) }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { readCodecFromShadow(this) })
    }

    // Any codec name other than "h265" (including none) maps to h264.
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        // lowercase makes the match ignore case, so "H265" also stores 1. Every branch yields 0 or
        // 1, so this path never stores null.
        val name = data.defaultCodec?.lowercase()
        updateValue(
            when (name) {
                "h265" -> 1
                "h264" -> 0
                else -> 0
            }
        )
    }

    override fun parseElement(element: JsonElement): Int? {
        // Non-integer primitives give null; objects and arrays throw from jsonPrimitive.
        return element.jsonPrimitive.intOrNull
    }
}
