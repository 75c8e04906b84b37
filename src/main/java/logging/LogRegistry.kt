/*
 * Holds the shared tag-to-sink map that Logger registers sinks into and dispatches through.
 */
package logging

import util.SnapshotMap

var registry = SnapshotMap<String?, LogSink?>()

fun Any.simpleClassName() =
    this::class.simpleName

fun registeredLoggers(): Map<String?, LogSink?> = registry.toMap()
