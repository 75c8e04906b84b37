package app.command

import app.player.Resolution
import app.player2.MediaPlayerSourceChangePermissions
import java.util.UUID

/** Starts the live stream at [resolution] with the phone's speaker and microphone as asked. */
class PlayCommand(val resolution: Resolution, val enableMic: Boolean, val enableSpeaker: Boolean) : Command {
    override val name = "playLive"
}

class QualityCommand(val resolution: Resolution) : Command {
    override val name = "changeResolution"
}

/** Turns the camera's white light on or off. */
class MuteCommand(val enable: Boolean) : Command {
    override val name = "white_light"
}

/** Pans and tilts the camera by [x], [y]. */
class ResolutionCommand(val x: Int, val y: Int) : Command {
    override val name = "ptz"
}

class MicStateCommand(val enabled: Boolean) : Command {
    override val name = "enable_mic"
}

class SetFlagCommand(val enabled: Boolean) : Command {
    override val name = "enable_speaker"
}

class SpeakerMuteCommand(val enabled: Boolean) : Command {
    override val name = "enable_audio_output"
}

/** Plays the recording from [time] (ms). */
class ReplayCommand(val time: Long, val enableSpeaker: Boolean) : Command {
    override val name = "replay"
}

class SeekCommand(val time: Long) : Command {
    override val name = "seek"
}

class PauseCommand : Command {
    override val name = "pause"
}

class ResumeCommand : Command {
    override val name = "resume"
}

class StopCommand : Command {
    override val name = "stop"
}

/** Asks for the recordings between [startTime] and [endTime] (ms); the answer carries [id]. */
class PlaybackListCommand(val startTime: Long, val endTime: Long) : Command {
    override val name = "getPlaybackList"
    val id: String = UUID.randomUUID().toString()
}

class ChangePermissionsCommand(val permissions: MediaPlayerSourceChangePermissions) : Command {
    override val name = "changePermissions"
}

class DeclineCallCommand(val reason: String?) : Command {
    override val name = "decline_call"
}

/** Goes on with the ring call's audio only (the video channel is closed). */
class StartCallCommand : Command {
    override val name = "audio_only"
}
