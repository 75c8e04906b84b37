// Stand-in for the Amazon Chime SDK for Android (AAR-only): its logger, printing to the console.
package com.amazonaws.services.chime.sdk.meetings.utils.logger

interface Logger {
    fun info(tag: String, msg: String)
}

class ConsoleLogger : Logger {
    override fun info(tag: String, msg: String) = println("$tag: $msg")
}
