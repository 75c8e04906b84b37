// Stand-in for io.agora.rtc2.RtcEngine (Agora RTC SDK, an AAR with native code that cannot load
// here). No media server is reached: the engine keeps its channel connections in memory, checks
// the arguments the SDK checks (-2 invalid argument, -7 not initialized, -17 already joined) and
// reports join/leave to each connection's handler as the SDK does (the connection's state changes,
// Connecting -> Connected, or Failed for a token the channel does not hold; Disconnected on leave).
// A camera publishes into a channel through host(): a client joining it then hears, a little
// later and in order on the engine's event thread, the camera join and its video start (the
// size it publishes), as from a media server; then, while joined, its frames (plain grey RGBA of that
// size, five a second) reach the registered video frame observer.
package io.agora.rtc2;

import io.agora.rtc2.video.IVideoFrameObserver;

import io.agora.base.VideoFrame;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static RtcEngine instance;
    // The channels cameras publish into: name -> {token, camera uid, width, height}.
    private static final Map<String, Object[]> hosted = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "agora-standin-events");
        t.setDaemon(true);
        return t;
    });

    private final RtcEngineConfig config;
    private final Map<String, IRtcEngineEventHandler> joined = new HashMap<>();
    private final Map<String, ScheduledFuture<?>> frames = new HashMap<>();
    private final Map<String, String> parameters = new HashMap<>();
    private final Map<Integer, UserInfo> users = new HashMap<>();
    private IVideoFrameObserver videoFrameObserver;
    private boolean audioEnabled, localAudioEnabled = true, localVideoEnabled = true;
    private int audioScenario, playbackVolume = 100, recordingVolume = 100;

    private RtcEngine(RtcEngineConfig config) { this.config = config; }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || config.mAppId == null || config.mAppId.isEmpty()) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context and an app id");
        }
        instance = new RtcEngine(config);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.joined.clear();
            instance.frames.values().forEach(f -> f.cancel(false));
        }
        instance = null;
    }

    /**
     * Returns a fixed string here, where the SDK reports its own version.
     */
    public static String getSdkVersion() { return "4.2.6-standin"; }

    /** A camera publishing video of width x height as uid into channel, which token admits. */
    public static void host(String channel, String token, int uid, int width, int height) {
        hosted.put(channel, new Object[]{token, uid, width, height});
    }

    /**
     * Only checks for a leading brace and stores the string, which changes nothing; the SDK
     * applies the JSON parameters to the engine.
     */
    public synchronized int setParameters(String parameters) {
        if (parameters == null || !parameters.trim().startsWith("{")) return -2;
        this.parameters.put(parameters, parameters);
        return 0;
    }

    /**
     * These flags, the scenario and the volumes below are only stored and affect no media, where
     * the SDK applies them to capture and playback.
     */
    public synchronized int enableAudio() { audioEnabled = true; return 0; }

    public synchronized int enableLocalAudio(boolean enabled) { localAudioEnabled = enabled; return 0; }

    public synchronized int enableLocalVideo(boolean enabled) { localVideoEnabled = enabled; return 0; }

    public synchronized int setAudioScenario(int scenario) { audioScenario = scenario; return 0; }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -2;
        playbackVolume = volume;
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -2;
        recordingVolume = volume;
        return 0;
    }

    /**
     * Accepts any non-empty token and keeps none, unlike the SDK, which updates the token the
     * engine uses.
     */
    public synchronized int renewToken(String token) { return token == null || token.isEmpty() ? -2 : 0; }

    public synchronized int registerVideoFrameObserver(IVideoFrameObserver observer) {
        videoFrameObserver = observer;
        return 0;
    }

    public synchronized int joinChannelEx(String token, RtcConnection connection, ChannelMediaOptions options,
                                          IRtcEngineEventHandler eventHandler) {
        if (connection == null || connection.channelId == null || connection.channelId.isEmpty()) return -102;
        if (connection.localUid < 0) return -121;
        if (token == null || options == null) return -2;
        if (joined.containsKey(connection.channelId)) return -17;
        IRtcEngineEventHandler handler = eventHandler != null ? eventHandler : config.mEventHandler;
        Object[] camera = hosted.get(connection.channelId);
        if (handler != null) handler.onConnectionStateChanged(2, 0);
        if (camera != null && !camera[0].equals(token)) {
            if (handler != null) handler.onConnectionStateChanged(5, 8);
            return 0;
        }
        joined.put(connection.channelId, handler);
        UserInfo self = new UserInfo();
        self.uid = connection.localUid;
        self.userAccount = String.valueOf(connection.localUid);
        users.put(connection.localUid, self);
        if (handler != null) {
            handler.onJoinChannelSuccess(connection.channelId, connection.localUid, 0);
            handler.onConnectionStateChanged(3, 1);
        }
        if (handler != null && camera != null) {
            int uid = (Integer) camera[1];
            events.schedule(() -> {
                synchronized (this) {
                    if (joined.get(connection.channelId) != handler) return;
                }
                handler.onUserJoined(uid, 50);
                handler.onRemoteVideoStateChanged(uid, 1, 6, 50);
                handler.onFirstRemoteVideoFrame(uid, (Integer) camera[2], (Integer) camera[3], 50);
                handler.onRemoteVideoStateChanged(uid, 2, 6, 50);
                int width = (Integer) camera[2], height = (Integer) camera[3];
                byte[] grey = new byte[width * height * 4];
                Arrays.fill(grey, (byte) 0x80);
                ScheduledFuture<?> sending = events.scheduleAtFixedRate(() -> {
                    IVideoFrameObserver observer;
                    synchronized (this) { observer = videoFrameObserver; }
                    if (observer == null) return;
                    VideoFrame.Buffer buffer = new VideoFrame.RgbaBuffer(ByteBuffer.wrap(grey), width, height);
                    observer.onRenderVideoFrame(connection.channelId, uid, new VideoFrame(buffer, 0, System.nanoTime()));
                }, 0, 200, TimeUnit.MILLISECONDS);
                synchronized (this) {
                    if (joined.get(connection.channelId) == handler) frames.put(connection.channelId, sending);
                    else sending.cancel(false);
                }
            }, 50, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    /**
     * The options are ignored, so mixing, effects and microphone recording are not stopped by
     * their flags as in the SDK, and onLeaveChannel gets zeroed stats instead of the session's.
     */
    public synchronized int leaveChannelEx(RtcConnection connection, LeaveChannelOptions options) {
        if (connection == null) return -2;
        IRtcEngineEventHandler handler = joined.remove(connection.channelId);
        if (handler == null) return -7;
        ScheduledFuture<?> sending = frames.remove(connection.channelId);
        if (sending != null) sending.cancel(false);
        users.remove(connection.localUid);
        handler.onConnectionStateChanged(1, 5);
        handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        return 0;
    }

    /**
     * Only checks that the channel is joined; these options, and the mute flag below, change
     * nothing, where the SDK applies them.
     */
    public synchronized int updateChannelMediaOptionsEx(ChannelMediaOptions options, RtcConnection connection) {
        if (options == null || connection == null) return -2;
        return joined.containsKey(connection.channelId) ? 0 : -7;
    }

    public synchronized int muteLocalAudioStreamEx(boolean muted, RtcConnection connection) {
        if (connection == null) return -2;
        return joined.containsKey(connection.channelId) ? 0 : -7;
    }

    public synchronized int getUserInfoByUid(int uid, UserInfo userInfo) {
        UserInfo known = users.get(uid);
        if (known == null || userInfo == null) return -2;
        userInfo.uid = known.uid;
        userInfo.userAccount = known.userAccount;
        return 0;
    }

    public synchronized AgoraMediaRecorder createMediaRecorder(RecorderStreamInfo info) {
        if (info == null || !joined.containsKey(info.channelId)) return null;
        return new AgoraMediaRecorder(info);
    }

    public synchronized void destroyMediaRecorder(AgoraMediaRecorder recorder) {
        if (recorder != null) recorder.stopRecording();
    }
}
