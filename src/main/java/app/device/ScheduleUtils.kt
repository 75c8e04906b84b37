package app.device

import a4x.http.api.A4xDormancyTimerCreated
import a4x.http.api.DormancyTimerInfo
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import logging.Logger

fun formatParseError(s: String, ids: String) = "Failed to parse period $s from id $ids!"

/**
 * An entry that fails to parse is logged and skipped, and duplicates collapse, e.g. ["3,1", "1,x"]
 * gives {1, 3}.
 */
fun Collection<String>.parseIdSet(): Set<Int> {
    val timerIds = HashSet<Int>()
    forEach { idString ->
        idString.split(",").forEach {
            try {
                timerIds.add(it.toInt())
            } catch (e: Exception) {
                Logger.errorLazy { formatParseError(it, idString) }
            }
        }
    }
    return timerIds
}

/**
 * Duplicates are dropped and ids are sorted ascending, e.g. [3, 1, 3] gives "1,3", which
 * parseIdSet reads back.
 */
fun Collection<Int>.joinIds(): String {
    val set: Collection<Int> = if (this is Set<*>) this else toSet()
    return set.sorted().joinToString(",")
}

/**
 * The key holds clock times only, not the day, e.g. 22:30 to 6:00 gives "22;30;6;0".
 */
fun DormancyTimerInfo.scheduleKey(): String {
    val fh = startHour
    val fm = startMinute
    val th = endHour
    val tm = endMinute
    return "$fh;$fm;$th;$tm"
}

/**
 * Splits an overnight period into a part ending at 23:59 and a part starting at 00:00.
 */
fun DeviceTimerPeriod.splitOvernight(): List<A4xDormancyTimerCreated> {
    // Both parts keep the same days, e.g. 22:00 to 06:00 becomes 22:00 to 23:59 and 00:00 to
    // 06:00.
    if (isOvernight) {
        val s2FirstPart = copy(
            endHour = 23,
            endMinute = 59
        )
        val s2SecondPart = copy(
            startHour = 0,
            startMinute = 0
        )
        return listOf(toWindow(s2FirstPart), toWindow(s2SecondPart))
    } else {
        return listOf(toWindow(this))
    }
}

/**
 * Merges timers into one period covering all of their days; the times are taken from the first timer.
 */
fun Collection<DormancyTimerInfo>.mergeSchedules(): DeviceTimerPeriod? {
    if (isEmpty()) {
        return null
    }

    if (size == 1) {
        val s2 = first()
        return s2.toSchedule()
    } else {

        val firstSchedule = first()
        val timerIds = HashSet<Int>()
        // A timer without an id counts as id 0.
        timerIds.add(firstSchedule.period ?: 0)
        var sameStartTime = true
        var sameEndTime = true
        val dayNrs = map {
            timerIds.add(it.period ?: 0)
            sameStartTime = sameStartTime && it.startHour == firstSchedule.startHour && it.startMinute ==
                    firstSchedule.startMinute
            sameEndTime = sameEndTime && it.endHour == firstSchedule.endHour && it.endMinute ==
                    firstSchedule.endMinute
            it.planDay
        }

        val period = DeviceTimerPeriod.create()
        period.id = timerIds.joinIds()
        period.enable = true
        // Day numbers run from 0 for Monday to 6 for Sunday.
        period.repeatMonday = dayNrs.contains(0)
        period.repeatTuesday = dayNrs.contains(1)
        period.repeatWednesday = dayNrs.contains(2)
        period.repeatThursday = dayNrs.contains(3)
        period.repeatFriday = dayNrs.contains(4)
        period.repeatSaturday = dayNrs.contains(5)
        period.repeatSunday = dayNrs.contains(6)
        period.startValid = sameStartTime
        period.endValid = sameEndTime
        period.startHour = firstSchedule.startHour ?: 0
        period.startMinute = firstSchedule.startMinute ?: 0
        period.endHour = firstSchedule.endHour ?: 0
        period.endMinute = firstSchedule.endMinute ?: 0
        return period
    }
}

fun DormancyTimerInfo.toSchedule(): DeviceTimerPeriod {
    val s = DeviceTimerPeriod.create()
    s.id = (period ?: 0).toString()
    s.enable = true
    s.repeatMonday = planDay == 0
    s.repeatTuesday = planDay == 1
    s.repeatWednesday = planDay == 2
    s.repeatThursday = planDay == 3
    s.repeatFriday = planDay == 4
    s.repeatSaturday = planDay == 5
    s.repeatSunday = planDay == 6
    // True when the hour and minute give the same total minutes as startTime, e.g. 7:30 matches
    // 450. Missing parts count as 0.
    s.startValid = (startHour ?: 0) * 60 + (startMinute ?: 0) ==
            startTime
    s.endValid = (endHour ?: 0) * 60 + (endMinute ?: 0) ==
            endTime
    s.startHour = startHour ?: 0
    s.startMinute = startMinute ?: 0
    s.endHour = endHour ?: 0
    s.endMinute = endMinute ?: 0
    return s
}

fun toWindow(s: DeviceTimerPeriod): A4xDormancyTimerCreated {
    // a period that ends where it starts ends one minute before its start
    val b = if (s.endHour == s.startHour && s.endMinute == s.startMinute) {
        // 08:00 to 08:00 ends at 07:59, and 00:00 to 00:00 wraps to end at 23:59.
        if (s.startMinute == 0) {
            val h = if (s.startHour == 0) 23 else s.startHour - 1
            Pair(h, 59)
        } else {
            Pair(s.startHour, s.startMinute - 1)
        }
    } else {
        Pair(s.endHour, s.endMinute)
    }
    val (th, tm) = b
    val fh = s.startHour
    val fm = s.startMinute

    // Lists the set days in order Monday to Sunday as 0 to 6.
    val days2 = listOf(
        if (s.repeatMonday) 0 else null, if (s.repeatTuesday) 1 else null,
        if (s.repeatWednesday) 2 else null, if (s.repeatThursday) 3 else null, if (s.repeatFriday) 4 else null,
        if (s.repeatSaturday) 5 else null,
        if (s.repeatSunday) 6 else null
    ).mapNotNull {
        it
    }
    return A4xDormancyTimerCreated(
        fh,
        fm,
        th,

        tm,
        days2
    )
}

fun Iterable<DormancyTimerInfo>.groupSchedules(
    sdr: Boolean,
    asleep: Boolean
): DeviceTimerList {
    // Timers with identical times on different days share a group and merge into one period.
    // Groups are never empty, so none is dropped. HashMap order leaves the period order
    // unspecified.
    val localized = HashMap<String, MutableList<DormancyTimerInfo>>()
    forEach { tn ->
        val key = tn.scheduleKey()
        localized[key] = (localized[key] ?: ArrayList()).apply {
            add(tn)
        }
    }


    return DeviceTimerList(
        timers = localized.values.mapNotNull {
            it.mergeSchedules()
        },
        limit = 100,
        supportEnableAll = sdr,
        isAllEnabled = asleep
    )

}

/** A period that ends earlier in the day than it starts runs over midnight. */
val DeviceTimerPeriod.isOvernight: Boolean
    get() = endHour * 60 + endMinute < startHour * 60 + startMinute
