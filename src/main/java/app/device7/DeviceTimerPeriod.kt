/*
 * Holds one timer period (an enable flag, seven weekday repeat flags, and a start and end hour and
 * minute, each time with its own valid flag) and turns it into and out of a packed 32-bit form
 * written as hex. toBits packs the fields into an Int, toHexString turns that into hex, and
 * encodeTimerList joins the hex of every timer in a list. decodeList reads such a string back by
 * cutting it into 8-character chunks and handing each to decodeRecord, which pulls the bit fields
 * out and builds the result through OptionsBuilder. The other members copy, hash, compare and
 * print records as JSON.
 */
package app.device7

import app.diff.DiffChecker
import app.hex.HexUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Every property is a var and feeds hashCode, so changing a record while it is held in a
 * hash-based set or used as a map key makes it unfindable there. A new property must also be added
 * to copyWith, toBits, hashCode and the selector list in equalsByFields.
 */
@Serializable
@SerialName("com.melsatra.sdk.device.DeviceTimerPeriodRecord")
data class DeviceTimerPeriod (
    var id: String,
    var enable: Boolean,
    var repeatSunday: Boolean,
    var repeatMonday: Boolean,
    var repeatTuesday: Boolean,
    var repeatWednesday: Boolean,
    var repeatThursday: Boolean,
    var repeatFriday: Boolean,
    var repeatSaturday: Boolean,
    var startValid: Boolean,
    var endValid: Boolean,
    var startHour: Int,
    var startMinute: Int,
    var endHour: Int,
    var endMinute: Int
) {


    // Copies this record, replacing only the values that are given.
    fun copyWith(
        id: String? = null,
        enable: Boolean? = null,
        repeatSunday: Boolean? = null,
        repeatMonday: Boolean? = null,
        repeatTuesday: Boolean? = null,
        repeatWednesday: Boolean? = null,
        repeatThursday: Boolean? = null,
        repeatFriday: Boolean? = null,
        repeatSaturday: Boolean? = null,
        startValid: Boolean? = null,
        endValid: Boolean? = null,
        startHour: Int? = null,
        startMinute: Int? = null,
        endHour: Int? = null,
        endMinute: Int? = null
    ): DeviceTimerPeriod {
        // Returns a new instance, so later assignments to its var fields leave this record
        // untouched.
        return DeviceTimerPeriod(
            id ?: this.id,
            enable ?: this.enable,
            repeatSunday ?: this.repeatSunday,
            repeatMonday ?: this.repeatMonday,
            repeatTuesday ?: this.repeatTuesday,
            repeatWednesday ?: this.repeatWednesday,
            repeatThursday ?: this.repeatThursday,
            repeatFriday ?: this.repeatFriday,
            repeatSaturday ?: this.repeatSaturday,
            startValid ?: this.startValid,
            endValid ?: this.endValid,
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
     * Layout: bit 0 is enable, bits 1 to 7 are Sunday to Saturday, bit 8 is start valid, bits 9 to
     * 13 are start hour, bits 14 to 19 are start minute, bit 20 is end valid, bits 21 to 25 are
     * end hour and bits 26 to 31 are end minute. Hours must stay within 0 to 31 and minutes within
     * 0 to 63, or they overlap the next field.
     */
    fun toBits(): Int {
        var status = if(enable) 1 else 0
        status = if(repeatSunday) status or 0x2 else status and 0x2.inv()
        status = if(repeatMonday) status or 0x4 else status and 0x4.inv()
        status = if(repeatTuesday) status or 0x8 else status and 0x8.inv()
        status = if(repeatWednesday) status or 0x10 else status and 0x10.inv()
        status = if(repeatThursday) status or 0x20 else status and 0x20.inv()
        status = if(repeatFriday) status or 0x40 else status and 0x40.inv()
        status = if(repeatSaturday) status or 0x80 else status and 0x80.inv()
        status = if(startValid) status or 0x100 else status and 0x100.inv()
        // For example, startHour 8 gives 8 shl 9 = 0x1000.
        status = status or (startHour shl 0x9)
        status = status or (startMinute shl 0xE)
        status = if(endValid) status or 0x100000 else status and 0x100000.inv()
        status = status or (endHour shl 0x15)
        // End minute fills the top six bits, so any minute of 32 or more sets bit 31 and the Int
        // becomes negative, e.g. 45 shl 26 = 0xB4000000.
        status = status or (endMinute shl 0x1A)
        // Worked example: enabled, Monday only, both valid, 8:30 to 17:45 gives 0x1 + 0x4 + 0x100
        // + 0x1000 + 0x78000 + 0x100000 + 0x2200000 + 0xB4000000 = 0xB6379105.
        return status
    }

    /**
     * Example: 22:00 to 06:00 with both flags set makes isReasonableRange false and returns true,
     * while 08:00 to 17:00 returns false, as does any period with either valid flag cleared.
     */
    fun isWithinRange(): Boolean {
        val isReasonableRange = startHour < endHour || ((startHour == endHour) && (startMinute < endMinute))
        // true only when the end time is not after the start time
        return startValid && endValid && !isReasonableRange
    }

    /**
     * Mixes the same fifteen fields that the generated data-class equals compares, only in a
     * different order, so equal records get equal hashes.
     */
    override fun hashCode(): Int {
        var result = if (enable) 1 else 0
        result = 31 * result + if (repeatSunday) 1 else 0
        result = 31 * result + if (repeatMonday) 1 else 0
        result = 31 * result + if (repeatTuesday) 1 else 0
        result = 31 * result + if (repeatWednesday) 1 else 0
        result = 31 * result + if (repeatThursday) 1 else 0
        result = 31 * result + if (repeatFriday) 1 else 0
        result = 31 * result + if (repeatSaturday) 1 else 0
        result = 31 * result + if (startValid) 1 else 0
        result = 31 * result + if (endValid) 1 else 0
        result = 31 * result + id.hashCode()
        result = 31 * result + startHour
        result = 31 * result + startMinute
        result = 31 * result + endHour
        result = 31 * result + endMinute
        return result
    }

    override fun toString(): String {
        // Uses the serializer generated from the annotation, giving a JSON object with all fifteen
        // properties.
        return Json.encodeToString(this)
    }

    companion object {


        /**
         * Output follows list order with no separator, and an empty list gives an empty string.
         * decodeList can read it back only if each toHexString result is exactly 8 characters.
         */
        fun encodeTimerList(timerList: DeviceTimerList): String {
            var timerListHex = StringBuilder()
            for(timerPeriod in timerList.timers) {
                var timerPeriodHex = timerPeriod.toHexString()
                timerListHex.append(timerPeriodHex)
            }
            return timerListHex.toString()
        }

        fun decodeRecord(hex: String?): DeviceTimerPeriod? {
            // Only 8 characters, the width of one packed record, are accepted; null, empty or any
            // other length yields null.
            if (hex.isNullOrEmpty() || hex.length != 8) {
                return null
            }

            val bits = try {
                val radix = 16
                // Parsed as a Long so that records with bit 31 set, such as 0xB6379105, do not
                // overflow; any non-hex character ends in null through the catch.
                java.lang.Long.parseLong(hex, radix)
            } catch (e: NumberFormatException) {
                return null
            }

            // Mask for testing a single bit once it is shifted down to position 0.
            var bit = 1L

            // Reads back the positions toBits writes: single bits 0 to 8, five bits at 9, six at
            // 14, one bit at 20, five at 21 and six at 26. Infix ushr and "and" bind tighter than
            // ">", so each test is ((bits ushr n) and 1) > 0.
            val options = OptionsBuilder()
                .setAudioEnabled(bits and bit > 0)
                .setVideoEnabled(bits ushr 0x1 and bit > 0)
                .setNightVision(bits ushr 0x2 and bit > 0)
                .setPtzEnabled(bits ushr 0x3 and bit > 0)
                .setTalkEnabled(bits ushr 0x4 and bit > 0)
                .setRecordEnabled(bits ushr 0x5 and bit > 0)
                .setAlarmEnabled(bits ushr 0x6 and bit > 0)
                .setSnapshotEnabled(bits ushr 0x7 and bit > 0)
                .setSleepMode(bits ushr 0x8 and bit > 0)
                .setQualityLevel((bits ushr 0x9 and 0x1FL).toInt())
                .setBitrate((bits ushr 0xE and 0x3FL).toInt())
                .setMotionAlert(bits ushr 0x14 and bit > 0)
                .setBrightness((bits ushr 0x15 and 0x1FL).toInt())
                .setVolume((bits ushr 0x1A and 0x3FL).toInt())

            return options.build()
        }

        /**
         * limit goes to DeviceTimerList unchanged on both paths.
         */
        fun decodeList(hex: String?, limit: Int, supportEnableAll: Boolean, isAllEnabled: Boolean): DeviceTimerList {
            // On null or empty input supportEnableAll and isAllEnabled are not passed on.
            if (hex.isNullOrEmpty()) {
                return DeviceTimerList(emptyList(), limit)
            }

            val periods = mutableListOf<DeviceTimerPeriod>()
            // Characters after the last full chunk are dropped; for example, 20 characters give 2
            // chunks and the last 4 are ignored.
            val length = hex.length / 8
            for (i in 0 until length) {
                val period = decodeRecord(hex.substring(i * 8, (i + 1) * 8))
                // Chunks that fail to decode are skipped, so the list can hold fewer records than
                // there are chunks, and later records move up an index.
                if (period != null) {
                    periods.add(period)
                }
            }

            return DeviceTimerList(periods, limit, supportEnableAll, isAllEnabled)
        }

        /**
         * A fresh record is disabled, has no repeat days and id "-", and has both times valid at
         * 00:00, so isWithinRange returns true for it until the times change.
         */
        fun create(): DeviceTimerPeriod {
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

        /**
         * Builds one selector per property in constructor order and passes both records, either of
         * which may be null, to DiffChecker.hasChangedProperty, returning its answer unchanged.
         */
        fun equalsByFields(a: DeviceTimerPeriod?, b: DeviceTimerPeriod?): Boolean {
            val rules = listOf(
                { o: DeviceTimerPeriod -> o.id }, { o: DeviceTimerPeriod -> o.enable },
                { o: DeviceTimerPeriod -> o.repeatSunday },
                { o: DeviceTimerPeriod -> o.repeatMonday },
                { o: DeviceTimerPeriod -> o.repeatTuesday },
                { o: DeviceTimerPeriod -> o.repeatWednesday },
                { o: DeviceTimerPeriod -> o.repeatThursday },
                { o: DeviceTimerPeriod -> o.repeatFriday },
                { o: DeviceTimerPeriod -> o.repeatSaturday },
                { o: DeviceTimerPeriod -> o.startValid },
                { o: DeviceTimerPeriod -> o.endValid },
                { o: DeviceTimerPeriod -> o.startHour },
                { o: DeviceTimerPeriod -> o.startMinute },
                { o: DeviceTimerPeriod -> o.endHour },
                { o: DeviceTimerPeriod -> o.endMinute }
            )

            return DiffChecker.hasChangedProperty(a, b, rules)
        }
    }

}
