/*
 * Adapts a native media recorder to the MediaRecorder interface while also acting as its callback.
 * On construction it registers itself as the native recorder's observer, and native callbacks are
 * logged and then forwarded to the optional observer, with recorder info mapped to RecorderInfo2.
 * start converts the config to native form and stop forwards directly, both returning the native
 * Int result.
 */
package agora.rtc

import io.agora.rtc2.AgoraMediaRecorder
import io.agora.rtc2.IMediaRecorderCallback
import io.agora.rtc2.RecorderInfo
import logging.Logger

internal class RtcMediaRecorder(
    val mediaRecorder: AgoraMediaRecorder,
    override val streamInfo: RecorderStreamInfo2,
    internal var observer: MediaRecorderObserver?
): MediaRecorder, IMediaRecorderCallback {
    /**
     * Recomputed from streamInfo on each read.
     */
    val logTag: String
        get() = streamInfo.toLogTag()

    init {
        Logger.debug("${logTag} ${mediaRecorder}.setMediaRecorderObserver(IMediaRecorderCallback ${this})", tag = TAG)
        mediaRecorder.setMediaRecorderObserver(this)
    }

    override fun onRecorderInfoUpdated(
        channelId: String?,
        uid: Int,
        info: RecorderInfo?
    ) {
        Logger.debug("${logTag} onRecorderInfoUpdated(ch:$channelId, uid:$uid, info:$info)", tag = TAG)
        // With a null observer the event is dropped after logging; a null info is forwarded as
        // null.
        observer?.onRecorderInfoUpdated(channelId, uid, info.toRecorderInfoData())
    }

    override fun onRecorderStateChanged(
        channelId: String?,
        uid: Int,
        state: Int,
        reason: Int
    ) {
        Logger.debug("${logTag} onRecorderStateChanged(ch:$channelId, uid:$uid, state:$state, reason:$reason) ", tag = TAG)
        observer?.onRecorderStateChanged(channelId, uid, state, reason)
    }

    override fun stop(): Int {
        Logger.debug("${logTag} stopRecording", tag = TAG)
        return mediaRecorder.stopRecording()
    }

    override fun start(config: RecordingConfig): Int {
        Logger.debug("${logTag} call ${mediaRecorder}.startRecording with config: $config", tag = TAG)
        return mediaRecorder.startRecording(config.toNativeConfig())
    }

    companion object {
        const val TAG = "AgoraRtcMediaRecorder"
    }
}
