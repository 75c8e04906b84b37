package app.device7

import app.diff.DiffChecker
import app.hex.HexUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DeviceTimerPeriodRecord")
data class DeviceTimerPeriod (
    var id: String,
    var isEnable: Boolean,
    var isRepeatSunday: Boolean,
    var isRepeatMonday: Boolean,
    var isRepeatTuesday: Boolean,
    var isRepeatWednesday: Boolean,
    var isRepeatThursday: Boolean,
    var isRepeatFriday: Boolean,
    var isRepeatSaturday: Boolean,
    var isStartValid: Boolean,
    var isEndValid: Boolean,
    var startHour: Int,
    var startMinute: Int,
    var endHour: Int,
    var endMinute: Int
) {


    // Copies this record, replacing only the values that are given.
    fun copyWith(
        id: String? = null,
        isEnable: Boolean? = null,
        isRepeatSunday: Boolean? = null,
        isRepeatMonday: Boolean? = null,
        isRepeatTuesday: Boolean? = null,
        isRepeatWednesday: Boolean? = null,
        isRepeatThursday: Boolean? = null,
        isRepeatFriday: Boolean? = null,
        isRepeatSaturday: Boolean? = null,
        isStartValid: Boolean? = null,
        isEndValid: Boolean? = null,
        startHour: Int? = null,
        startMinute: Int? = null,
        endHour: Int? = null,
        endMinute: Int? = null
    ): DeviceTimerPeriod {
        return DeviceTimerPeriod(
            id ?: this.id,
            isEnable ?: this.isEnable,
            isRepeatSunday ?: this.isRepeatSunday,
            isRepeatMonday ?: this.isRepeatMonday,
            isRepeatTuesday ?: this.isRepeatTuesday,
            isRepeatWednesday ?: this.isRepeatWednesday,
            isRepeatThursday ?: this.isRepeatThursday,
            isRepeatFriday ?: this.isRepeatFriday,
            isRepeatSaturday ?: this.isRepeatSaturday,
            isStartValid ?: this.isStartValid,
            isEndValid ?: this.isEndValid,
            startHour ?: this.startHour,
            startMinute ?: this.startMinute,
            endHour ?: this.endHour,
            endMinute ?: this.endMinute
        )
    }

    fun toHexString(): String {
        return HexUtils.intToHex(toBits())
    }

    /**
     * Layout: bit 0 enable, bits 1-7 Sunday to Saturday, bit 8 start valid, bits 9-13 start hour,
     * 14-19 start minute, bit 20 end valid, 21-25 end hour, 26-31 end minute. Enabled, Monday,
     * start valid, 08:30 gives 0x1 | 0x4 | 0x100 | (8 shl 9) | (30 shl 14) = 0x79105.
     */
    fun toBits(): Int {
        var status = if(isEnable) 1 else 0
        status = if(isRepeatSunday) status or 0x2 else status and 0x2.inv()
        status = if(isRepeatMonday) status or 0x4 else status and 0x4.inv()
        status = if(isRepeatTuesday) status or 0x8 else status and 0x8.inv()
        status = if(isRepeatWednesday) status or 0x10 else status and 0x10.inv()
        status = if(isRepeatThursday) status or 0x20 else status and 0x20.inv()
        status = if(isRepeatFriday) status or 0x40 else status and 0x40.inv()
        status = if(isRepeatSaturday) status or 0x80 else status and 0x80.inv()
        status = if(isStartValid) status or 0x100 else status and 0x100.inv()
        // Hours and minutes are ORed in without masking, so they must already fit their 5-bit and
        // 6-bit fields. An end minute of 32 or more sets bit 31 and makes the result negative.
        status = status or (startHour shl 0x9)
        status = status or (startMinute shl 0xE)
        status = if(isEndValid) status or 0x100000 else status and 0x100000.inv()
        status = status or (endHour shl 0x15)
        status = status or (endMinute shl 0x1A)
        return status
    }

    fun isWithinRange(): Boolean {
        // End must be strictly later on the same day, so 22:00 to 06:00 and 08:00 to 08:00 both
        // count as not reasonable.
        val isReasonableRange = startHour < endHour || ((startHour == endHour) && (startMinute < endMinute))
        // true only when the end time is not after the start time
        return isStartValid && isEndValid && !isReasonableRange
    }

    /**
     * Every constructor property is mixed in, so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = if (isEnable) 1 else 0
        result = 31 * result + if (isRepeatSunday) 1 else 0
        result = 31 * result + if (isRepeatMonday) 1 else 0
        result = 31 * result + if (isRepeatTuesday) 1 else 0
        result = 31 * result + if (isRepeatWednesday) 1 else 0
        result = 31 * result + if (isRepeatThursday) 1 else 0
        result = 31 * result + if (isRepeatFriday) 1 else 0
        result = 31 * result + if (isRepeatSaturday) 1 else 0
        result = 31 * result + if (isStartValid) 1 else 0
        result = 31 * result + if (isEndValid) 1 else 0
        result = 31 * result + id.hashCode()
        result = 31 * result + startHour
        result = 31 * result + startMinute
        result = 31 * result + endHour
        result = 31 * result + endMinute
        return result
    }

    override fun toString(): String {
        // Uses the serial name above, so renaming this class does not change the output.
        return Json.encodeToString(this)
    }

    companion object {


        fun encodeTimerList(timerList: DeviceTimerList): String {
            var timerListHex = StringBuilder()
            // Records are joined with no separator, so decoding depends only on each one being 8
            // characters.
            for(timerPeriod in timerList.timers) {
                var timerPeriodHex = timerPeriod.toHexString()
                timerListHex.append(timerPeriodHex)
            }
            return timerListHex.toString()
        }

        fun decodeRecord(s: String?): DeviceTimerPeriod? {
            // Each record is exactly 8 hex digits, matching the fixed width decodeList slices on.
            if (s.isNullOrEmpty() || s.length != 8) {
                return null
            }

            val timerHexString = try {
                val radix = 16
                // Parsed as Long because a record with bit 31 set, such as "FFFFFFFF", is out of
                // range for Int parsing.
                java.lang.Long.parseLong(s, radix)
            } catch (e: NumberFormatException) {
                return null
            }

            var bit = 1L

            val options = OptionsBuilder()
                .setAudioEnabled(timerHexString and bit > 0)
                .setVideoEnabled(timerHexString ushr 0x1 and bit > 0)
                .setNightVision(timerHexString ushr 0x2 and bit > 0)
                .setPtzEnabled(timerHexString ushr 0x3 and bit > 0)
                .setTalkEnabled(timerHexString ushr 0x4 and bit > 0)
                .setRecordEnabled(timerHexString ushr 0x5 and bit > 0)
                .setAlarmEnabled(timerHexString ushr 0x6 and bit > 0)
                .setSnapshotEnabled(timerHexString ushr 0x7 and bit > 0)
                .setSleepMode(timerHexString ushr 0x8 and bit > 0)
                .setMotionAlert((timerHexString ushr 0x9 and 0x1FL).toInt())
                .setBitrate((timerHexString ushr 0xE and 0x3FL).toInt())
                .setQualityLevel(timerHexString ushr 0x14 and bit > 0)
                .setBrightness((timerHexString ushr 0x15 and 0x1FL).toInt())
                .setVolume((timerHexString ushr 0x1A and 0x3FL).toInt())

            return options.build()
        }

        fun decodeList(s: String?, hor: Int, cloudRecording: Boolean, appRecording: Boolean): DeviceTimerList {
            // On null or empty input the cloud and app recording flags are not passed on.
            if (s.isNullOrEmpty()) {
                return DeviceTimerList(emptyList(), hor)
            }

            val timerStringList = mutableListOf<DeviceTimerPeriod>()
            // Characters after the last full 8-character chunk are ignored, and chunks that fail
            // to parse are skipped rather than failing the list.
            val length = s.length / 8
            for (i in 0 until length) {
                val r = decodeRecord(s.substring(i * 8, (i + 1) * 8))
                if (r != null) {
                    timerStringList.add(r)
                }
            }

            return DeviceTimerList(timerStringList, hor, cloudRecording, appRecording)
        }

        /**
         * Both valid flags are true and all times are 0, so start equals end and isWithinRange
         * returns true for this record. Its toBits value is 0x100100.
         */
        fun createDefault(): DeviceTimerPeriod {
            return DeviceTimerPeriod(
                "-",
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                true,
                0,
                0,
                0,
                0
            )
        }

        fun equalsByFields(a: DeviceTimerPeriod?, b: DeviceTimerPeriod?): Boolean {
            val rules = listOf(
                { o: DeviceTimerPeriod -> o.id }, { o: DeviceTimerPeriod -> o.isEnable },
                { o: DeviceTimerPeriod -> o.isRepeatSunday },
                { o: DeviceTimerPeriod -> o.isRepeatMonday },
                { o: DeviceTimerPeriod -> o.isRepeatTuesday },
                { o: DeviceTimerPeriod -> o.isRepeatWednesday },
                { o: DeviceTimerPeriod -> o.isRepeatThursday },
                { o: DeviceTimerPeriod -> o.isRepeatFriday },
                { o: DeviceTimerPeriod -> o.isRepeatSaturday },
                { o: DeviceTimerPeriod -> o.isStartValid },
                { o: DeviceTimerPeriod -> o.isEndValid },
                { o: DeviceTimerPeriod -> o.startHour },
                { o: DeviceTimerPeriod -> o.startMinute },
                { o: DeviceTimerPeriod -> o.endHour },
                { o: DeviceTimerPeriod -> o.endMinute }
            )

            return DiffChecker.hasChanged(a, b, rules)
        }
    }

}
