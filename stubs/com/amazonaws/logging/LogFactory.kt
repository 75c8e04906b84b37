// Stand-in for the AWS SDK for Android's com.amazonaws.logging.LogFactory (AAR-only): the level
// each named SDK log is set to.
package com.amazonaws.logging

import java.util.concurrent.ConcurrentHashMap

object LogFactory {
    enum class Level { ALL, TRACE, DEBUG, INFO, WARN, ERROR, OFF }

    class Log internal constructor() {
        var level: Level = Level.ALL
            private set

        fun setLevel(level: Level) {
            this.level = level
        }
    }

    private val logs = ConcurrentHashMap<String, Log>()

    fun getLog(type: Class<*>): Log = logs.getOrPut(type.name) { Log() }
}
