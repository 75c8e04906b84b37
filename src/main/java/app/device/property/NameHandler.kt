/*
 * Keeps a device's display name in step between two profile shapes. Reading from a DeviceProfile
 * or an A4xDeviceProfile replaces the stored name. Writing copies the stored name back into the
 * same field, so a read followed by a write returns the name unchanged.
 */
package app.device.property

import app.device.A4xDeviceProfile
import app.device.DeviceProfile
import app.device.DevicePropertyProbe
import app.device.SurfaceOutput
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class NameHandler(ioHandler: DeviceModelSource, createdAt: Long) :
    StoredValue<String>(DevicePropertyKey.Name, ioHandler, createdAt), DevicePropertyProbe, SurfaceOutput {

    override fun writeA4xProfile(
        serialNumber: String,
        data: A4xDeviceProfile,
        parserContext: DevicePropertyParserContext
    ) {
        // A null stored name clears deviceName on the profile being written.
        data.deviceName = value
    }

    override fun parseElement(element: JsonElement): String? =
        element.jsonPrimitive.contentOrNull

    override fun onA4xProfile(
        serialNumber: String,
        data: A4xDeviceProfile,
        parserContext: DevicePropertyParserContext
    ) {
        // Whatever name the profile holds, even null, replaces the stored one.
        updateValue(data.deviceName)
    }

    override fun writeProfile(
        serialNumber: String,
        data: DeviceProfile,
        parserContext: DevicePropertyParserContext
    ) {
        // A plain profile gets the stored name in its name field, just as the A4x profile does in
        // deviceName.
        data.name = value
    }

    override fun onProfile(
        serialNumber: String,
        data: DeviceProfile,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.name)
    }
}
