package app.ble

/**
 * Service of devices that speak the plain (hex-encoded, acknowledged chunk) transport; its notify
 * characteristic is FFF1. Both the full 128-bit and the 16-bit short form are listed.
 */
internal fun primaryUuids(): List<String> = listOf("0000fff0-0000-1000-8000-00805f9b34fb", "FFF0")

/**
 * Service of devices that speak the sliding-window transport; its notify characteristic is FFF2.
 */
internal fun notifyUuids(): List<String> = listOf("0000ffe0-0000-1000-8000-00805f9b34fb", "FFE0")

/**
 * How many services each transport runs over, by its service's UUID (both forms): one, the service its
 * session finds as the last one matching its list.
 */
internal fun serviceCounts(): Map<String, Int> = (primaryUuids() + notifyUuids()).associateWith { 1 }

internal fun plainSessionServiceUuids(): List<String> = primaryUuids()

internal fun sessionServiceUuids(): List<String> = notifyUuids()
