/*
 * Starts and ends a meeting through MeetingSessionManager, listens for headset and audio-route
 * events to switch the AudioRouteManager mode, and forwards app background changes to the session
 * manager. startSession builds a MeetingModel from the chat session, starts the meeting, and hooks
 * up foreground tracking. endSession returns audio to playback, detaches this listener from
 * AudioRouteManager, and stops the meeting. updateAudioMode registers this controller as an
 * AudioRouteManager observer, and configureAudioSession removes it.
 */
package meeting

import app.attendee.MeetingModel
import app.attendee.StartMeetingResponse
import app.audio.listener.SessionListener
import app.device3.ForegroundListener
import app.device3.ForegroundObserver
import audio.AudioRouteManager
import audio.HeadsetListener
import audio.SessionMode
import chat.ChatMeetingSession
import com.melsatra.sdk.meeting.MeetingSessionManager
import logging.Logger

class MeetingController : HeadsetListener {
    var meetingSessionListener: SessionListener? = null
    private val sessionManager = MeetingSessionManager()
    private val lifecycleListener = AppLifecycleListener()

    fun formatEntry(entry: Map.Entry<String, String>): CharSequence =
        entry.key + ": " + entry.value

    /**
     * The event is forwarded only after startSession has set the listener. Insertion turns the
     * communication device off, while removal leaves the audio mode unchanged.
     */
    override fun onHeadsetStateChanged(headsetInserted: Boolean) {
        meetingSessionListener?.onHeadsetConnectionStatusChanged(headsetInserted)

        if (headsetInserted) {
            updateAudioMode(false)
        }
    }

    fun configureAudioSession() {
        AudioRouteManager.setCategory(SessionMode.Playback)
        AudioRouteManager.updateCommunicationDevice(false)
        AudioRouteManager.updateFocus(false)
        AudioRouteManager.removeObserver(this)
    }

    fun setMuteInternal(muted: Boolean) = sessionManager.setMuted(muted)

    /**
     * If no external device is present, this switches to full record mode. Otherwise it only turns
     * the communication device off.
     */
    override fun onStopped() {
        updateAudioMode(!AudioRouteManager.hasExternalDevice())
    }

    /**
     * true requests focus, sets PlaybackAndRecord, and enables the communication device only when
     * no external device is present. false only disables the communication device. Both branches
     * re-add this observer.
     */
    fun updateAudioMode(update: Boolean) {
        if (update) {
            AudioRouteManager.updateFocus(update)
            AudioRouteManager.setCategory(SessionMode.PlaybackAndRecord)
            AudioRouteManager.updateCommunicationDevice(!AudioRouteManager.hasExternalDevice())
        } else {
            AudioRouteManager.updateCommunicationDevice(false)
        }

        AudioRouteManager.addObserver(this)
    }

    /**
     * Attributes {"a":"1","b":"2"} become "a: 1\nb: 2", and null attributes give null. The
     * listener is stored after startMeeting, so headset events before that point are not
     * forwarded.
     */
    fun startSession(
        session: ChatMeetingSession,
        listener: SessionListener,
    ): StartMeetingResponse =
        with(session.connectionData) {
            val meetingId = meeting.meetingId
            val attendeeId = attendee.attendeeId
            val joinToken = attendee.joinToken
            val externalUserId = session.userId.toString()
            val region = meeting.mediaRegion
            val mediaPlacement = meeting.mediaPlacement
            // Attributes are flattened to "key: value" lines
            val attendeeData = session.attributes?.asSequence()?.joinToString("\n", transform = ::formatEntry)
            val meetingModel = MeetingModel(
                mediaPlacement = mediaPlacement,
                meetingId = meetingId,
                mediaRegion = region,
                attendeeId = attendeeId,
                externalUserId = externalUserId,
                joinToken = joinToken,
                attributes = attendeeData
            )
            sessionManager.startMeeting(meetingModel, listener)
            ForegroundObserver.register()
            ForegroundObserver.addListener(lifecycleListener)
            meetingSessionListener = listener

            StartMeetingResponse(
                meetingId = meetingModel.meetingId,
                attendeeId = meetingModel.attendeeId,
                externalUserId = meetingModel.externalUserId,
                contactId = session.contactId
            )
        }

    fun endSession() {
        // Audio is reset and the observer removed before the meeting stops, so no route events
        // arrive during teardown.
        configureAudioSession()
        ForegroundObserver.removeListener(lifecycleListener)
        sessionManager.stopMeeting()
    }

    /**
     * Same path as a headset insertion: the communication device is turned off and the observer is
     * re-added.
     */
    override fun onRelease() = updateAudioMode(false)
    private inner class AppLifecycleListener : ForegroundListener {
        // Going to the background logs the event and then tells the session manager the app is
        // inactive. Returning to the foreground is only logged.
        override fun onExit() = Logger.infoLazy(message = ::logInactive).also {
            sessionManager.handleAppInactive()
        }

        fun logInactive(): String = "AppLifeCycle onApplicationInactive"

        override fun onEnter() = Logger.infoLazy(message = ::logActive)

        fun logActive(): String = "AppLifeCycle onApplicationActive"
    }
}
