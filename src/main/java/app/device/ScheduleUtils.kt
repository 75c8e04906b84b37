package app.device

import a4x.http.api.DormancyTimerCreated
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
                Logger.e { formatParseError(it, idString) }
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
    val set = if (this is Set<*>) this else toSet()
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
fun DeviceTimerPeriod.splitOvernight(): List<DormancyTimerCreated> {
    // Both parts keep the same days, e.g. 22:00 to 06:00 becomes 22:00 to 23:59 and 00:00 to
    // 06:00.
    if (isOvernight) {
        val s2FirstPart = copy(
            toHour = 23,
            toMin = 59
        )
        val s2SecondPart = copy(
            fromHour = 0,
            fromMin = 0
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
        timerIds.add(firstSchedule.timerId ?: 0)
        var sameStartTime = true
        var sameEndTime = true
        val dayNrs = map {
            timerIds.add(it.timerId ?: 0)
            sameStartTime = sameStartTime && it.startHour == firstSchedule.startHour && it.startMinute ==
                    firstSchedule.startMinute
            sameEndTime = sameEndTime && it.endHour == firstSchedule.endHour && it.endMinute ==
                    firstSchedule.endMinute
            it.day
        }

        val period = DeviceTimerPeriod.create()
        period.id = timerIds.joinIds()
        period.active = true
        // Day numbers run from 0 for Monday to 6 for Sunday.
        period.mo = dayNrs.contains(0)
        period.tu = dayNrs.contains(1)
        period.we = dayNrs.contains(2)
        period.th = dayNrs.contains(3)
        period.fr = dayNrs.contains(4)
        period.sa = dayNrs.contains(5)
        period.su = dayNrs.contains(6)
        period.sameStartTime = sameStartTime
        period.sameStopTime = sameEndTime
        period.fromHour = firstSchedule.startHour ?: 0
        period.fromMin = firstSchedule.startMinute ?: 0
        period.toHour = firstSchedule.endHour ?: 0
        period.toMin = firstSchedule.endMinute ?: 0
        return period
    }
}

fun DormancyTimerInfo.toSchedule(): DeviceTimerPeriod {
    val s = DeviceTimerPeriod.create()
    s.id = timerId.toString()
    s.active = true
    s.mo = day == 0
    s.tu = day == 1
    s.we = day == 2
    s.th = day == 3
    s.fr = day == 4
    s.sa = day == 5
    s.su = day == 6
    // True when the hour and minute give the same total minutes as startTime, e.g. 7:30 matches
    // 450. Missing parts count as 0.
    s.sameStartTime = (startHour ?: 0) * 60 + (startMinute ?: 0) ==
            startTime
    s.sameStopTime = (endHour ?: 0) * 60 + (endMinute ?: 0) ==
            endTime
    s.fromHour = startHour ?: 0
    s.fromMin = startMinute ?: 0
    s.toHour = endHour ?: 0
    s.toMin = endMinute ?: 0
    return s
}

fun toWindow(s: DeviceTimerPeriod): DormancyTimerCreated {
    // a period that ends where it starts ends one minute before its start
    val b = if (s.toHour == s.fromHour && s.toMin == s.fromMin) {
        // 08:00 to 08:00 ends at 07:59, and 00:00 to 00:00 wraps to end at 23:59.
        if (s.fromMin == 0) {
            val h = if (s.fromHour == 0) 23 else s.fromHour - 1
            Pair(h, 59)
        } else {
            Pair(s.fromHour, s.fromMin - 1)
        }
    } else {
        Pair(s.toHour, s.toMin)
    }
    val (th, tm) = b
    val fh = s.fromHour
    val fm = s.fromMin

    // Lists the set days in order Monday to Sunday as 0 to 6.
    val days2 = listOf(
        if (s.mo) 0 else null, if (s.tu) 1 else null,
        if (s.we) 2 else null, if (s.th) 3 else null, if (s.fr) 4 else null,
        if (s.sa) 5 else null,
        if (s.su) 6 else null
    ).mapNotNull {
        it
    }
    return DormancyTimerCreated(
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
        prettySchedules = localized.values.mapNotNull {
            it.mergeSchedules()
        },
        limit = 100,
        sdr = sdr,
        isDormant = asleep
    )

}
