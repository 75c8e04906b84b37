/*
 * Converts between per-day dormancy timers and merged weekly periods. groupSchedules buckets
 * timers by start and end time, and mergeSchedules folds each bucket into one DeviceTimerPeriod
 * whose id is the sorted, comma-joined set of the timers' period numbers, which parseIdSet reads
 * back. In the other direction, splitOvernight and toWindow turn a period into one or two
 * A4xDormancyTimerCreated windows, cutting periods that pass midnight at 23:59/00:00. Days are
 * numbered 0 for Monday through 6 for Sunday.
 */
package app.device

import a4x.http.api.A4xDormancyTimerCreated
import a4x.http.api.DormancyTimerInfo
import app.device7.DeviceTimerList
import app.device7.DeviceTimerPeriod
import logging.Logger

fun formatParseError(piece: String, ids: String) = "Failed to parse period $piece from id $ids!"

/**
 * Each string may hold several comma-separated ids, e.g. ["3,5", "7"] gives {3, 5, 7}. A piece
 * that does not parse, including one with spaces such as " 5", is logged and skipped while the
 * rest are kept.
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
 * Deduplicating and then sorting makes equal sets always give the same id, e.g. [5, 3, 5] becomes
 * "3,5".
 */
fun Collection<Int>.joinIds(): String {
    val set: Collection<Int> = if (this is Set<*>) this else toSet()
    return set.sorted().joinToString(",")
}

/**
 * Timers with equal start and end times share a key such as "22;0;6;0", and a null field appears
 * as "null" in the key.
 */
fun DormancyTimerInfo.scheduleKey(): String {
    return "$startHour;$startMinute;$endHour;$endMinute"
}

/**
 * Splits an overnight period into a part ending at 23:59 and a part starting at 00:00.
 */
fun DeviceTimerPeriod.splitOvernight(): List<A4xDormancyTimerCreated> {
    // E.g. 22:00–06:00 yields windows 22:00–23:59 and 00:00–06:00, both on the same days.
    if (isOvernight) {
        val firstPart = copy(
            endHour = 23,
            endMinute = 59
        )
        val secondPart = copy(
            startHour = 0,
            startMinute = 0
        )
        return listOf(toWindow(firstPart), toWindow(secondPart))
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
        return first().toSchedule()
    } else {

        // Times come from the first timer, and startValid and endValid record whether every timer
        // matched them. Null period numbers count as 0, e.g. timers with periods 4 and 9 on
        // planDay 0 and 2 give id "4,9" repeating Monday and Wednesday.
        val firstSchedule = first()
        val timerIds = HashSet<Int>()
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
    val schedule = DeviceTimerPeriod.create()
    schedule.id = (period ?: 0).toString()
    schedule.enable = true
    schedule.repeatMonday = planDay == 0
    schedule.repeatTuesday = planDay == 1
    schedule.repeatWednesday = planDay == 2
    schedule.repeatThursday = planDay == 3
    schedule.repeatFriday = planDay == 4
    schedule.repeatSaturday = planDay == 5
    schedule.repeatSunday = planDay == 6
    // startValid holds only when the hour and minute agree with startTime in minutes since
    // midnight, e.g. 7:30 against 450.
    schedule.startValid = (startHour ?: 0) * 60 + (startMinute ?: 0) ==
            startTime
    schedule.endValid = (endHour ?: 0) * 60 + (endMinute ?: 0) ==
            endTime
    schedule.startHour = startHour ?: 0
    schedule.startMinute = startMinute ?: 0
    schedule.endHour = endHour ?: 0
    schedule.endMinute = endMinute ?: 0
    return schedule
}

fun toWindow(period: DeviceTimerPeriod): A4xDormancyTimerCreated {
    // a period that ends where it starts ends one minute before its start
    val end = if (period.endHour == period.startHour && period.endMinute == period.startMinute) {
        // E.g. a start of 08:00 gives an end of 07:59, 00:00 wraps to 23:59, and 08:30 gives
        // 08:29.
        if (period.startMinute == 0) {
            val hour = if (period.startHour == 0) 23 else period.startHour - 1
            Pair(hour, 59)
        } else {
            Pair(period.startHour, period.startMinute - 1)
        }
    } else {
        Pair(period.endHour, period.endMinute)
    }
    val (endHour, endMinute) = end
    val startHour = period.startHour
    val startMinute = period.startMinute

    // Collects the enabled day numbers from Monday to Sunday, and a period with no repeat day
    // gives an empty list.
    val days = listOf(
        if (period.repeatMonday) 0 else null, if (period.repeatTuesday) 1 else null,
        if (period.repeatWednesday) 2 else null, if (period.repeatThursday) 3 else null, if (period.repeatFriday) 4 else null,
        if (period.repeatSaturday) 5 else null,
        if (period.repeatSunday) 6 else null
    ).mapNotNull {
        it
    }
    return A4xDormancyTimerCreated(
        startHour,
        startMinute,
        endHour,

        endMinute,
        days
    )
}

fun Iterable<DormancyTimerInfo>.groupSchedules(
    supportEnableAll: Boolean,
    isAllEnabled: Boolean
): DeviceTimerList {
    // HashMap iteration means the resulting timer order need not follow the input order.
    val groups = HashMap<String, MutableList<DormancyTimerInfo>>()
    forEach { timer ->
        val key = timer.scheduleKey()
        groups[key] = (groups[key] ?: ArrayList()).apply {
            add(timer)
        }
    }


    return DeviceTimerList(
        timers = groups.values.mapNotNull {
            it.mergeSchedules()
        },
        limit = 100,
        supportEnableAll = supportEnableAll,
        isAllEnabled = isAllEnabled
    )

}

/** A period that ends earlier in the day than it starts runs over midnight. */
val DeviceTimerPeriod.isOvernight: Boolean
    get() = endHour * 60 + endMinute < startHour * 60 + startMinute
