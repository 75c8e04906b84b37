/*
 * Ties a local video track to its capture controller, so enabling the track starts capture and
 * disabling it stops capture.
 */
package app.rtc

import com.melsatra.sdk.webrtc.VideoCaptureController

class LocalVideoTrack(
        android: org.webrtc.VideoTrack,
        val videoCaptureController: VideoCaptureController
) : VideoTrackBase(android = android), VideoTrack2 {

    /**
     * Capture starts as soon as the track is built, and the track stops itself when capture stops.
     */
    init {
        videoCaptureController.setOnCaptureStopped {
            stop()
        }
        videoCaptureController.startCapture()
    }

    override fun setEnabled2(enabled: Boolean) {
        if (enabled)
            videoCaptureController.startCapture()
        else
            videoCaptureController.stopCapture()
    }

    override fun dispose() {
        videoCaptureController.dispose()
    }
}
