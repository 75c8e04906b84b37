package event

/**
 * The kinds of device event the cloud lists, by their type code.
 */
enum class DeviceEventType(val value: Int) {
    MOTION(1),
    VIDEO_MOTION(2),
    VIDEO_MOTION_TS(3),
    DOOR_BELL_V2(4),
    DOOR_BELL_V4(5),
    SMART_GUARD_CALL(6),
    SMART_GUARD_CALL_V4(7),
    SMART_GUARD_DELIVER(8),
    SMART_GUARD_DELIVER_V4(9),
    SMART_GUARD_LEAVE_MESSAGE(10),
    SMART_GUARD_LEAVE_MESSAGE_V4(11),
    SMART_GUARD_OPEN_DOOR(12),
    SMART_GUARD_OPEN_DOOR_V4(13),
    SOUND_DETECT(14);

    companion object {
        /** null for a code no kind has. */
        fun fromValue(value: Int): DeviceEventType? = entries.firstOrNull { it.value == value }
    }
}
