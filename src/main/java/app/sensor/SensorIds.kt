package app.sensor

/** The sensors a dual-camera player keeps when no set is given: the primary (0) and the secondary (1) lens. */
fun defaultSensorIds(): Set<Int> = setOf(0, 1)
