/*
 * Receives callbacks from the Agora RTC engine and passes selected ones on to an
 * AgoraRtcEventHandler owner, with every forward gated by the public active flag. Callbacks follow
 * one of three paths. Some build an action object and go through dispatchEvent, which logs the
 * event name and runs the action against the owner. Others log through LogUtils.logActive or an
 * inline message and then hand a task object to AgoraRtcEventHandler.launchEvent with the owner.
 * The rest only log, or do nothing beyond checking the flag. Clearing active stops all forwarding
 * while most callbacks keep logging, so the flag can be turned off without detaching the handler
 * from the engine.
 */
package unnamed;

import android.graphics.Rect;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;

import kotlin.Unit;

public final class RtcEventForwarder extends IRtcEngineEventHandler {
   public final String label;
   /**
    * Target of every action and task built here; onAudioMixingFinished also writes to its logger
    * directly.
    */
   public final AgoraRtcEventHandler owner;
   /**
    * Logger for this forwarder's own event lines; its tag is fixed and shared by every instance.
    */
   public final TaggedLogger logger = new TaggedLogger("AndroidRtcEngineEvtHdl");
   /**
    * Starts true and is read on every callback; set it false to mute forwarding. Nothing in this
    * class changes it.
    */
   public boolean active = true;

   public RtcEventForwarder(String label, AgoraRtcEventHandler owner) {
      super();
      // A null label throws here, before any field is assigned.
      label.getClass();
      this.label = label;
      this.owner = owner;
   }

   // Logs the event name (when given) and runs the action against the owner only while active.
   public final Object dispatchEvent(String eventName, OwnerAction action) {
      // Callers pass null for the name to skip logging; onLocalAudioStateChanged,
      // onRemoteAudioStats, onRemoteVideoStats and onRtcStats all do this.
      if (eventName != null) {
         String message = eventName + ", active=" + this.active;
         TaggedLogger.logInfo(this.logger, message);
      }

      // Logging happens before this check, so an inactive forwarder still logs the event but
      // returns null without calling the action; every caller ignores the result.
      return this.active ? action.invoke(this.owner) : null;
   }

   @Override
   public final void onActiveSpeaker(int uid) {
      this.dispatchEvent("onActiveSpeaker", new ActiveSpeakerEvent(uid, 0));
   }

   @Override
   public final void onAudioEffectFinished(int soundId) {
      // Only the log line has any effect; the event is not passed to the owner whether or not
      // active is set.
      LogUtils.logActive("onAudioEffectFinished, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onAudioMixingFinished() {
      if (this.active) {
         // Unlike its neighbours, this writes to the owner's logger and logs nothing at all while
         // inactive.
         TaggedLogger.logInfo(this.owner.logger, "Audio mixing finished");
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onAudioMixingPositionChanged(long position) {
      LogUtils.logActive("onAudioMixingPositionChanged, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onAudioMixingStateChanged(int state, int reason) {
      LogUtils.logActive("onAudioMixingStateChanged, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onAudioPublishStateChanged(String channel, int oldState, int newState, int elapsedTime) {
      // MediaStateEvent is shared with onFirstLocalVideoFrame, which passes 1 as the last argument
      // instead of 0.
      this.dispatchEvent("onAudioPublishStateChanged", new MediaStateEvent(channel, oldState, newState, elapsedTime, 0));
   }

   @Override
   public final void onAudioQuality(int uid, int quality, short delay, short lost) {
      LogUtils.logActive("onAudioQuality, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onAudioRouteChanged(int routing) {
      LogUtils.logActive("onAudioRouteChanged, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onAudioSubscribeStateChanged(String channel, int uid, int oldState, int newState, int elapsedTime) {
      this.dispatchEvent("onAudioSubscribeStateChanged", new StateChangeEvent(channel, uid, oldState, newState, elapsedTime, 1));
   }

   @Override
   public final void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
      // RtcEventAction is built from several callbacks with different argument types (speakers
      // here, face data, local and remote stats), so the overload chosen depends on the argument
      // list.
      this.dispatchEvent("onAudioVolumeIndication", new RtcEventAction(speakers, totalVolume));
   }

   @Override
   public final void onCameraExposureAreaChanged(Rect rect) {
      // Same action class as onCameraFocusAreaChanged; only the leading constant differs (1 here,
      // 0 there).
      this.dispatchEvent("onCameraExposureAreaChanged", new CameraAreaEvent(1, rect));
   }

   @Override
   public final void onCameraFocusAreaChanged(Rect rect) {
      this.dispatchEvent("onCameraFocusAreaChanged", new CameraAreaEvent(0, rect));
   }

   @Override
   public final void onCameraReady() {
      this.dispatchEvent("onCameraReady", new HttpConfig(24));
   }

   @Override
   public final void onChannelMediaRelayStateChanged(int state, int code) {
      // ConnectionEvent serves six callbacks, each with its own trailing constant from 0 to 5;
      // reusing a constant would route this event like another one.
      this.dispatchEvent("onChannelMediaRelayStateChanged", new ConnectionEvent(state, code, 1));
   }

   @Override
   public final void onClientRoleChangeFailed(int reason, int currentRole) {
      this.dispatchEvent("onClientRoleChangeFailed", new ConnectionEvent(reason, currentRole, 3));
   }

   @Override
   public final void onClientRoleChanged(int oldRole, int newRole, ClientRoleOptions newRoleOptions) {
      this.dispatchEvent("onClientRoleChanged", new ClientRoleChangedEvent(oldRole, newRole, newRoleOptions));
   }

   @Override
   public final void onConnectionBanned() {
      LogUtils.logActive("onConnectionBanned, active=", this.active, this.logger);
      if (this.active) {
         // Unlike dispatchEvent, this path goes through the owner's launchEvent with a task
         // object; HandlerEventTask is also used by onConnectionInterrupted, onConnectionLost and
         // onVideoStopped with constants 1, 2 and 3.
         AgoraRtcEventHandler.launchEvent(this.owner, new HandlerEventTask(this.owner, null, 0));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onConnectionInterrupted() {
      LogUtils.logActive("onConnectionInterrupted, active=", this.active, this.logger);
      if (this.active) {
         AgoraRtcEventHandler.launchEvent(this.owner, new HandlerEventTask(this.owner, null, 1));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onConnectionLost() {
      LogUtils.logActive("onConnectionLost, active=", this.active, this.logger);
      if (this.active) {
         AgoraRtcEventHandler.launchEvent(this.owner, new HandlerEventTask(this.owner, null, 2));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onConnectionStateChanged(int state, int reason) {
      this.dispatchEvent("onConnectionStateChanged", new ConnectionEvent(state, reason, 0));
   }

   @Override
   public final void onContentInspectResult(int result) {
      // No log line is written here, active or not; onDownlinkNetworkInfoUpdated,
      // onNetworkQuality, onStreamMessage and onTranscodingUpdated behave the same way.
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onDownlinkNetworkInfoUpdated(DownlinkNetworkInfo networkInfo) {
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onEncryptionError(int error) {
      LogUtils.logActive("onEncryptionError, active=", this.active, this.logger);
      if (this.active) {
         // The error code comes before the owner here, while onError passes the owner first; the
         // argument order picks a different CodeEventTask constructor, so keep it when editing.
         AgoraRtcEventHandler.launchEvent(this.owner, new CodeEventTask(error, this.owner, null, 0));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onError(int err) {
      LogUtils.logActive("onError, active=", this.active, this.logger);
      if (this.active) {
         // Constant 1 with owner-first order; onFirstLocalAudioFramePublished uses the same order
         // with 2.
         AgoraRtcEventHandler.launchEvent(this.owner, new CodeEventTask(this.owner, err, null, 1));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {
      // The two image dimensions and the face array go into the action together, so they reach the
      // owner as one event.
      this.dispatchEvent("onFacePositionChanged", new RtcEventAction(imageWidth, imageHeight, faces));
   }

   @Override
   public final void onFirstLocalAudioFramePublished(int elapsed) {
      LogUtils.logActive("onFirstLocalAudioFramePublished, active=", this.active, this.logger);
      if (this.active) {
         AgoraRtcEventHandler.launchEvent(this.owner, new CodeEventTask(this.owner, elapsed, null, 2));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onFirstLocalVideoFrame(Constants.VideoSourceType sourceType, int width, int height, int elapsed) {
      this.dispatchEvent("onFirstLocalVideoFrame", new MediaStateEvent(sourceType, width, height, elapsed, 1));
   }

   @Override
   public final void onFirstLocalVideoFramePublished(Constants.VideoSourceType source, int elapsed) {
      // RtcValueEvent also serves onLocalUserRegistered (2) and onUserInfoUpdated (3), with
      // argument types differing per callback.
      this.dispatchEvent("onFirstLocalVideoFramePublished", new RtcValueEvent(source, elapsed, 1));
   }

   @Override
   public final void onFirstRemoteAudioFrame(int uid, int elapsed) {
      LogUtils.logActive("onFirstRemoteAudioFrame, active=", this.active, this.logger);
      if (this.active) {
         // Two integer values go to this task; onUserOffline uses the same class through a
         // reason-first constructor.
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteUserEventTask(this.owner, uid, elapsed, null, 0));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
      String message = "onFirstRemoteVideoFrame, active=" + this.active;
      // Builds the log message inline rather than through LogUtils.logActive, as do several other
      // remote-stream callbacks below.
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         // RemoteStreamEventTask carries uid, width, height and elapsed with the owner first and
         // constant 0; the other four callbacks that use it pass 1 to 4.
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteStreamEventTask(this.owner, uid, width, height, elapsed, null, 0));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onIntraRequestReceived() {
      LogUtils.logActive("onIntraRequestReceived, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onJoinChannelSuccess(String channel, int uid, int elapsed) {
      // The action receives this forwarder rather than the owner; onRejoinChannelSuccess uses the
      // same class with 0.
      this.dispatchEvent("onJoinChannelSuccess", new ChannelCallback(channel, this, uid, elapsed, 1));
   }

   @Override
   public final void onLastmileProbeResult(LastmileProbeResult result) {
      LogUtils.logActive("onLastmileProbeResult, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onLastmileQuality(int quality) {
      LogUtils.logActive("onLastmileQuality, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onLeaveChannel(RtcStats stats) {
      // Shares RtcStatsEvent with onRtcStats (0), but unlike that callback it does not check stats
      // for null first.
      this.dispatchEvent("onLeaveChannel", new RtcStatsEvent(stats, 1));
   }

   @Override
   public final void onLicenseValidationFailure(int reason) {
      LogUtils.logActive("onLicenseValidationFailure, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onLocalAudioStateChanged(int state, int error) {
      // A null name means this event is forwarded without a log line.
      this.dispatchEvent(null, new ConnectionEvent(state, error, 2));
   }

   @Override
   public final void onLocalAudioStats(LocalAudioStats stats) {
      this.dispatchEvent("onLocalAudioStats", new RtcEventAction(stats, 10));
   }

   @Override
   public final void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
      LogUtils.logActive("onLocalPublishFallbackToAudioOnly, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onLocalUserRegistered(int uid, String userAccount) {
      this.dispatchEvent("onLocalUserRegistered", new RtcValueEvent(uid, userAccount, 2));
   }

   @Override
   public final void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
      LogUtils.logActive("onLocalVideoStateChanged, active=", this.active, this.logger);
      if (this.active) {
         // A null source skips the mapping lookup; the callback still finishes normally.
         if (source != null) {
            VideoSourceMapper.Companion.fromValue(source.getValue());
         }
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
      // The video source and the stats reach the owner together in one action.
      this.dispatchEvent("onLocalVideoStats", new CallbackRunner(source, stats, 1));
   }

   @Override
   public final void onNetworkQuality(int uid, int txQuality, int rxQuality) {
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onNetworkTypeChanged(int type) {
      LogUtils.logActive("onNetworkTypeChanged, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onPermissionError(int permission) {
      LogUtils.logActive("onPermissionError, active=", this.active, this.logger);
      if (this.active) {
         // Same code-first constructor as onEncryptionError, here with constant 3.
         AgoraRtcEventHandler.launchEvent(this.owner, new CodeEventTask(permission, this.owner, null, 3));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onProxyConnected(String channel, int uid, int proxyType, String localProxyIp, int elapsedTime) {
      String message = "onProxyConnected, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         // Every connection detail from the engine, including the proxy address, is passed on to
         // the task unchanged.
         AgoraRtcEventHandler.launchEvent(this.owner, new ProxyConnectedTask(this.owner, channel, uid, proxyType, localProxyIp, elapsedTime, null));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
      this.dispatchEvent("onRejoinChannelSuccess", new ChannelCallback(channel, this, uid, elapsed, 0));
   }

   @Override
   public final void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
      String message = "onRemoteAudioStateChanged, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         // State and reason come before the owner, which selects another RemoteStreamEventTask
         // constructor; onRemoteVideoStateChanged uses it with 3.
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteStreamEventTask(state, reason, this.owner, uid, elapsed, null, 1));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRemoteAudioStats(RemoteAudioStats stats) {
      this.dispatchEvent(null, new RtcEventAction(stats, 9));
   }

   @Override
   public final void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
      String message = "onRemoteAudioTransportStats, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         // Owner-first order with delay, lost and bit rate; the video variant below differs only
         // by passing 4.
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteStreamEventTask(this.owner, uid, delay, lost, rxKBitRate, null, 2));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
      LogUtils.logActive("onRemoteSubscribeFallbackToAudioOnly, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
      String message = "onRemoteVideoStateChanged, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteStreamEventTask(state, reason, this.owner, uid, elapsed, null, 3));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRemoteVideoStats(RemoteVideoStats stats) {
      this.dispatchEvent(null, new RtcEventAction(stats, 12));
   }

   @Override
   public final void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
      String message = "onRemoteVideoTransportStats, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteStreamEventTask(this.owner, uid, delay, lost, rxKBitRate, null, 4));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRequestToken() {
      LogUtils.logActive("onRequestToken, active=", this.active, this.logger);
      if (this.active) {
         // Two-argument constructor, distinct from the numbered CodeEventTask forms used by the
         // error callbacks.
         AgoraRtcEventHandler.launchEvent(this.owner, new CodeEventTask(this.owner, null));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRhythmPlayerStateChanged(int state, int errorCode) {
      LogUtils.logActive("onRhythmPlayerStateChanged, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRtcStats(RtcStats stats) {
      // A null stats object throws here, before anything is logged or dispatched.
      stats.getClass();
      this.dispatchEvent(null, new RtcStatsEvent(stats, 0));
   }

   @Override
   public final void onRtmpStreamingEvent(String url, int error) {
      LogUtils.logActive("onRtmpStreamingEvent, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onRtmpStreamingStateChanged(String url, int state, int errCode) {
      LogUtils.logActive("onRtmpStreamingStateChanged, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
      String message = "onSnapshotTaken, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         // All snapshot details, including the error code, go to the task together; nothing here
         // checks errCode.
         AgoraRtcEventHandler.launchEvent(this.owner, new SnapshotTakenTask(this.owner, uid, filePath, width, height, errCode, null));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onStreamMessage(int uid, int streamId, byte[] data) {
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
      String message = "onStreamMessageError, active=" + this.active;
      TaggedLogger.logInfo(this.logger, message);
      if (this.active) {
         // Argument order differs from the other tasks: uid and streamId come before the owner,
         // and cached comes last, after the null.
         AgoraRtcEventHandler.launchEvent(this.owner, new StreamMessageErrorTask(uid, streamId, this.owner, error, missed, null, cached));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onTokenPrivilegeWillExpire(String token) {
      // A null token throws before the log line, so no log is written in that case.
      token.getClass();
      LogUtils.logActive("onTokenPrivilegeWillExpire, active=", this.active, this.logger);
      if (this.active) {
         // TokenEventTask is given the token with constant 1.
         AgoraRtcEventHandler.launchEvent(this.owner, new TokenEventTask(this.owner, token, null, 1));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onTranscodingUpdated() {
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onUplinkNetworkInfoUpdated(UplinkNetworkInfo networkInfo) {
      LogUtils.logActive("onUplinkNetworkInfoUpdated, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onUploadLogResult(String requestId, boolean success, int reason) {
      LogUtils.logActive("onUploadLogResult, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onUserEnableVideo(int uid, boolean enabled) {
      // UserToggleEvent also serves onUserMuteAudio, which passes 0 where this passes 1; the
      // boolean goes last in both.
      this.dispatchEvent("onUserEnableVideo", new UserToggleEvent(uid, 1, enabled));
   }

   @Override
   public final void onUserInfoUpdated(int uid, UserInfo userInfo) {
      this.dispatchEvent("onUserInfoUpdated", new RtcValueEvent(uid, userInfo, 3));
   }

   @Override
   public final void onUserJoined(int uid, int elapsed) {
      this.dispatchEvent("onUserJoined", new ConnectionEvent(uid, elapsed, 4));
   }

   @Override
   public final void onUserMuteAudio(int uid, boolean muted) {
      this.dispatchEvent("onUserMuteAudio", new UserToggleEvent(uid, 0, muted));
   }

   @Override
   public final void onUserOffline(int uid, int reason) {
      LogUtils.logActive("onUserOffline, active=", this.active, this.logger);
      if (this.active) {
         // This constructor takes reason first and uid last, unlike the owner-first form used by
         // onFirstRemoteAudioFrame.
         AgoraRtcEventHandler.launchEvent(this.owner, new RemoteUserEventTask(reason, this.owner, null, uid));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onUserStateChanged(int uid, int state) {
      this.dispatchEvent("onUserStateChanged", new ConnectionEvent(uid, state, 5));
   }

   @Override
   public final void onVideoPublishStateChanged(Constants.VideoSourceType source, String channel, int oldState, int newState, int elapsed) {
      // Every argument from the engine goes into the action in the order it arrives.
      this.dispatchEvent("onVideoPublishStateChanged", new VideoPublishEvent(source, channel, oldState, newState, elapsed));
   }

   @Override
   public final void onVideoSizeChanged(Constants.VideoSourceType source, int width, int height, int rotation, int elapsed) {
      // StateChangeEvent takes a source type here but a channel name in the subscribe callbacks,
      // which pass 0 and 1 as the last argument.
      this.dispatchEvent("onVideoSizeChanged", new StateChangeEvent(source, width, height, rotation, elapsed, 2));
   }

   @Override
   public final void onVideoStopped() {
      LogUtils.logActive("onVideoStopped, active=", this.active, this.logger);
      if (this.active) {
         // Same task class as the connection callbacks, with constant 3.
         AgoraRtcEventHandler.launchEvent(this.owner, new HandlerEventTask(this.owner, null, 3));
         Unit unit = Unit.INSTANCE;
      }
   }

   @Override
   public final void onVideoSubscribeStateChanged(String channel, int uid, int oldState, int newState, int elapsed) {
      this.dispatchEvent("onVideoSubscribeStateChanged", new StateChangeEvent(channel, uid, oldState, newState, elapsed, 0));
   }

   @Override
   public final void onWlAccMessage(int reason, int action, String wlAccMsg) {
      // Only the log line has an effect; the message is not forwarded to the owner.
      LogUtils.logActive("onWlAccMessage, active=", this.active, this.logger);
      if (this.active) {
         Unit unit = Unit.INSTANCE;
      }
   }
}
