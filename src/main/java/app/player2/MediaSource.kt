package app.player2

import app.command.Command
import app.player.ConnectOptions
import streaming.CallType

/**
 * One stream of one device channel (live, replay or ring call), reporting to its [SourceListener].
 */
interface MediaSource {
    val channelId: Int

    /** Rank among a device's sources when one is picked to (re)connect. */
    val priority: Int

    var state: PlayerState

    fun setListener(listener: SourceListener?)

    suspend fun connect(callType: CallType, options: ConnectOptions?)

    suspend fun disconnect()

    /** Path of the saved screenshot, null when there is no frame yet. */
    suspend fun saveScreenshot(): String?

    suspend fun handleCommand(command: Command)
}
