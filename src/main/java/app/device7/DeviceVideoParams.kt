/*
 * Builds per-sensor video settings from text. parseList splits the text on semicolons and passes
 * each piece, with its position as sensor id, to parse. parse reads width, height and frame rate
 * from each piece. Pieces that fail to parse are logged and get -1 fields, while "-" gives zeros.
 */
package app.device7

import logging.Logger
import kotlinx.serialization.Serializable

@Serializable
class DeviceVideoParams(val sensorId : Int, val width : Int, val height : Int, val frameRate : Int, val isHighFrameRate : Boolean) {
    companion object {
        /**
         * Zero size and rate, used for an explicit "-" entry.
         */
        fun ofSensorId(Id : Int) : DeviceVideoParams {
            return DeviceVideoParams(Id, 0,0,0, false)
        }
        fun ofUnset(Id : Int) : DeviceVideoParams {
            // The -1 fields set a failed parse apart from an intentionally empty entry.
            return DeviceVideoParams(Id, -1,-1,-1, false)
        }
        // Parses "<width>x<height>@<fps>" ('*' may separate width and height); "-" gives a zeroed entry
        fun parse(Id : Int, text: String, isHighFrameRateRequired: Boolean) : DeviceVideoParams {
            val res = try {
                if(text == "-") {
                    ofSensorId(Id)
                } else {
                    val parts = text.split("@")
                    // The separator check runs on the whole text, so an "x" anywhere picks the "x"
                    // split.
                    val size = if(text.contains("x")) {
                        parts[0].split("x")
                    } else if(text.contains("*")) {
                        parts[0].split("*")
                    } else {
                        throw IllegalArgumentException("Unknown format: id:$Id, text: $text!")
                    }
                    // A missing "@" part or a non-numeric value throws, and the catch below turns
                    // it into ofUnset.
                    val fps = parts[1].toInt()
                    // "1920x1080@60" with the flag true gives 1920, 1080, 60, true; "640*480@25"
                    // gives false because the rate is below 30.
                    DeviceVideoParams(Id, size[0].toInt(), size[1].toInt(), fps, isHighFrameRateRequired && fps >= 30)
                }
            } catch (e: Exception) {
                Logger.error("Failed to decode '${text}', err:${e.stackTraceToString()}")
                ofUnset(Id)
            }
            return res
        }
        fun parseList(text: String, isHighFrameRateRequired: Boolean) : List<DeviceVideoParams> {
            // "-;1280*720@30" yields sensor 0 zeroed and sensor 1 at 1280x720, 30 fps.
            return text.split(";").mapIndexed { index,  line ->
                parse(index, line, isHighFrameRateRequired)
            }
        }
    }
}
