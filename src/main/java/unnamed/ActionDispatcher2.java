/*
 * Implements one sn5 callback whose behaviour is chosen by the kind fixed at construction, applied
 * to the payload captured alongside it. Its invoke method casts payload and argument to the types
 * that kind expects. It then either writes a property into a v87 builder, configures timeout or
 * socket settings, clears a job reference on completion, or renders collection and map elements as
 * text. Other kinds localise an AI label, convert Agora stats into app objects, encode a byte,
 * call a reflected method, or settle a ChannelHandle. Any Throwable raised inside invoke, checked
 * or not, leaves the method unchanged through rethrow.
 */
package unnamed;

import android.content.Context;

import com.birdfy.smarthome.R;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.ktor.network.tls.cipher.CBCCipher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Unit;

/**
 * A single class serves many callback shapes. The payload's runtime type must match the cast made
 * by the case that kind selects, otherwise invoke fails with ClassCastException. Kinds 0 to 28
 * have their own cases, and every other value falls into the default case.
 */
public final class ActionDispatcher2 implements sn5 {
    /**
     * Chooses the branch of invoke; it is final, so one instance always performs the same action.
     */
    public final int kind;
    /**
     * Holds the captured object: a property, socket, handle, Agora stats, a StringBuilder and so
     * on, according to kind.
     */
    public final Object payload;

    /**
     * Always selects case 13 for face positions; i and j are not stored.
     */
    public ActionDispatcher2(int i, int j, IRtcEngineEventHandler.AgoraFacePositionInfo[] payload) {
        this.kind = 13;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            switch(this.kind) {
                case 0: {
                    // Kinds 0, 1, 21, 22 and the default share one pattern: a non-null value is
                    // JSON-encoded with its own serializer through z67.d. The result goes to
                    // builder.b, keyed by the name of property.type. A null value writes nothing.
                    TypedProperty property = (SettingPayloadProperty)this.payload;
                    v87 builder = (v87)argument;
                    // getClass() here serves only as a null check: a null builder throws
                    // NullPointerException before anything is written.
                    builder.getClass();
                    SettingPayload value = (SettingPayload)property.value;
                    if(value != null) {
                        String s = property.type.name();
                        z67 json = z67.d;
                        json.getClass();
                        builder.b(json.c((xa7)SettingPayload.Companion.serializer(), value), s);
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    TypedProperty property = (TaggedListProperty)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    TaggedList value = (TaggedList)property.value;
                    if(value != null) {
                        String s = property.type.name();
                        z67 json = z67.d;
                        json.getClass();
                        builder.b(json.c((xa7)TaggedList.Companion.serializer(), value), s);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    // Drops the stored sourceJob reference whatever Throwable is passed; the
                    // throwable itself is not inspected.
                    A4xWebRtcMediaPlayerSource source = (A4xWebRtcMediaPlayerSource)this.payload;
                    Throwable throwable = (Throwable)argument;
                    source.sourceJob = null;
                    return Unit.INSTANCE;
                }
                case 3: {
                    SignalChannel signalChannel = (SignalChannel)this.payload;
                    TimeoutSettings settings = (TimeoutSettings)argument;
                    settings.getClass();
                    // The request timeout is always 10000 ms, whatever the config says.
                    settings.requestTimeoutMillis = 10000L;
                    // connectTimeoutSecond is in seconds and is scaled by 1000; for example 5
                    // gives connectTimeoutMillis 5000.
                    Long connectTimeout = ((SignalConfig)signalChannel.config).connectTimeoutSecond;
                    // 10 seconds when no connect timeout is configured
                    settings.connectTimeoutMillis = (connectTimeout != null ? connectTimeout.longValue() : 10L) * 1000L;
                    return Unit.INSTANCE;
                }
                case 4: {
                    StreamSocket streamSocket = (StreamSocket)this.payload;
                    SocketSettings settings = (SocketSettings)argument;
                    settings.connectTimeout = streamSocket.connectTimeout;
                    // Connect timeout, secure flag and coroutine context are copied from the
                    // socket, while enabled is always forced to false.
                    settings.enabled = false;
                    settings.secure = streamSocket.secure;
                    on4 context = streamSocket.coroutineContext;
                    context.getClass();
                    settings.coroutineContext = context;
                    return Unit.INSTANCE;
                }
                case 5:
                    // Element renderer for a collection's text form. An element that is the
                    // collection itself prints as "(this Collection)" instead of recursing into
                    // its own toString without end.
                    return argument == ((jp)this.payload) ? "(this Collection)" : String.valueOf(argument);
                case 6: {
                    e97 encoder = (e97)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    // Passes the builder and a String taken by aj2.J from encoder.a to encoder.M;
                    // the cast fails if that value is not a String.
                    encoder.M(builder, (String)aj2.J(encoder.a));
                    return Unit.INSTANCE;
                }
                case 7: {
                    xq map = (xq)this.payload;
                    Map.Entry entry = (Map.Entry)argument;
                    entry.getClass();
                    StringBuilder builder = new StringBuilder();
                    Object key = entry.getKey();
                    // Formats an entry as key=value, with "(this Map)" replacing a key or value
                    // that is the map itself. For example, entry ("a", 1) gives "a=1".
                    builder.append((key == map ? "(this Map)" : key));
                    builder.append('=');
                    Object value = entry.getValue();
                    builder.append((value == map ? "(this Map)" : value));
                    return builder.toString();
                }
                case 8: {
                    Context context = (Context)this.payload;
                    String label = (String)argument;
                    label.getClass();
                    // Locale.ROOT keeps the lowercase match independent of the device locale, so
                    // labels such as "PERSON" still match "person" under locales with special
                    // casing rules.
                    String lowerLabel = label.toLowerCase(Locale.ROOT);
                    lowerLabel.getClass();
                    // Matching ignores case, so "Bird" and "BIRD" both map to the bird string. A
                    // label with no match, such as "cat", is returned as given, in its original
                    // case.
                    switch(lowerLabel) {
                        case "animal": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Animal);
                            label.getClass();
                            break;
                        }
                        case "bird": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Bird);
                            label.getClass();
                            break;
                        }
                        // Labels "bird_squirrel" resolve to the squirrel string, not to the bird
                        // string.
                        case "bird_squirrel": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Squirrel);
                            label.getClass();
                            break;
                        }
                        case "package": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Package);
                            label.getClass();
                            break;
                        }
                        case "person": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Human);
                            label.getClass();
                            break;
                        }
                        case "pet": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Pet);
                            label.getClass();
                            break;
                        }
                        case "vehicle": {
                            label = context.getString(R.string.NotificationCenter_AILabel_Vehicle);
                            label.getClass();
                        }
                    }
                    return label;
                }
                case 9: {
                    // In the Agora cases the handler comes in as the argument and the engine's
                    // stats come from the payload, the reverse of most other cases.
                    AgoraRtcEventHandler handler = (AgoraRtcEventHandler)argument;
                    IRtcEngineEventHandler.RemoteAudioStats stats = (IRtcEngineEventHandler.RemoteAudioStats)this.payload;
                    handler.getClass();
                    RemoteAudioStats remoteAudioStats = null;
                    // Null stats are not rejected: a null RemoteAudioStats is still wrapped and
                    // forwarded.
                    if(stats != null) {
                        remoteAudioStats = new RemoteAudioStats(stats.uid, stats.quality, stats.networkTransportDelay, stats.jitterBufferDelay, stats.audioLossRate, stats.numChannels, stats.receivedSampleRate, stats.receivedBitrate, stats.totalFrozenTime, stats.frozenRate, stats.mosValue, stats.totalActiveTime, stats.publishDuration, stats.qoeQuality, stats.qualityChangedReason);
                    }
                    // The last int passed to RtcStatsTask tells the stats kinds apart: 2 for
                    // remote audio, 0 for local audio, 3 for remote video.
                    AgoraRtcEventHandler.requestTokenRenewal(handler, new RtcStatsTask(handler, remoteAudioStats, null, 2));
                    return Unit.INSTANCE;
                }
                case 10: {
                    AgoraRtcEventHandler handler = (AgoraRtcEventHandler)argument;
                    IRtcEngineEventHandler.LocalAudioStats stats = (IRtcEngineEventHandler.LocalAudioStats)this.payload;
                    handler.getClass();
                    LocalAudioStats localAudioStats = null;
                    if(stats != null) {
                        localAudioStats = new LocalAudioStats(stats.numChannels, stats.sentSampleRate, stats.sentBitrate, stats.internalCodec, stats.txPacketLossRate, stats.audioDeviceDelay);
                    }
                    AgoraRtcEventHandler.requestTokenRenewal(handler, new RtcStatsTask(handler, localAudioStats, null, 0));
                    return Unit.INSTANCE;
                }
                case 11: {
                    IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[])this.payload;
                    ((AgoraRtcEventHandler)argument).getClass();
                    // A null array is skipped. Otherwise every AudioVolumeInfo is copied, in
                    // order, into an AudioVolumeEntry with uid, volume, vad and voicePitch, and
                    // the list is passed to aj2.c0.
                    if(infos != null) {
                        ArrayList list = new ArrayList(infos.length);
                        for(int index = 0; index < infos.length; ++index) {
                            IRtcEngineEventHandler.AudioVolumeInfo info = infos[index];
                            list.add(new AudioVolumeEntry(info.uid, info.volume, info.vad, info.voicePitch));
                        }
                        // The value aj2.c0 returns is discarded; the case always returns Unit.
                        aj2.c0(list);
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    AgoraRtcEventHandler handler = (AgoraRtcEventHandler)argument;
                    IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats)this.payload;
                    handler.getClass();
                    RemoteVideoStats remoteVideoStats = null;
                    if(stats != null) {
                        remoteVideoStats = new RemoteVideoStats(stats.uid, stats.delay, stats.e2eDelay, stats.width, stats.height, stats.receivedBitrate, stats.decoderOutputFrameRate, stats.rendererOutputFrameRate, stats.frameLossRate, stats.packetLossRate, stats.rxStreamType, stats.totalFrozenTime, stats.frozenRate, stats.avSyncTimeMs, stats.totalActiveTime, stats.publishDuration);
                    }
                    AgoraRtcEventHandler.requestTokenRenewal(handler, new RtcStatsTask(handler, remoteVideoStats, null, 3));
                    return Unit.INSTANCE;
                }
                case 13: {
                    IRtcEngineEventHandler.AgoraFacePositionInfo[] infos = (IRtcEngineEventHandler.AgoraFacePositionInfo[])this.payload;
                    ((AgoraRtcEventHandler)argument).getClass();
                    // Same as case 11, but each face position's x, y, width, height and distance
                    // are copied into a FacePosition.
                    if(infos != null) {
                        ArrayList list = new ArrayList(infos.length);
                        for(int index = 0; index < infos.length; ++index) {
                            IRtcEngineEventHandler.AgoraFacePositionInfo info = infos[index];
                            list.add(new FacePosition(info.x, info.y, info.width, info.height, info.distance));
                        }
                        aj2.c0(list);
                    }
                    return Unit.INSTANCE;
                }
                case 14: {
                    qn5 callback = (qn5)this.payload;
                    Throwable throwable = (Throwable)argument;
                    // Runs the stored callback whatever Throwable the completion passes in.
                    callback.invoke();
                    return Unit.INSTANCE;
                }
                case 15:
                    // Delegates to the static CBCCipher.a with the cipher and the ova argument,
                    // and returns its result as is.
                    return CBCCipher.a(((CBCCipher)this.payload), ((ova)argument));
                case 16: {
                    ChatClient chatClient = (ChatClient)this.payload;
                    Throwable throwable = (Throwable)argument;
                    // Clears clientJob whatever the completion cause, so the client no longer
                    // holds the finished job.
                    chatClient.clientJob = null;
                    return Unit.INSTANCE;
                }
                case 17: {
                    StringBuilder builder = (StringBuilder)this.payload;
                    Byte value = (Byte)argument;
                    int code = value.intValue();
                    // Byte 0x20 (space) is always written as "%20".
                    if(code == 0x20) {
                        builder.append("%20");
                    }
                    else {
                        // Bytes in dh2.a or dh2.c are appended as the single character of the same
                        // code; the lookup uses the boxed Byte.
                        if(dh2.a.contains(value) || dh2.c.contains(value)) {
                            builder.append(((char)code));
                        }
                        else {
                            // Any other byte is appended in the form dh2.g returns for it.
                            builder.append(dh2.g(((byte)code)));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 18: {
                    AssetLoader loader = (AssetLoader)this.payload;
                    // Calls the stored Method on the argument with no parameters; a null argument
                    // array counts as zero arguments. Checked reflection exceptions leave through
                    // rethrow without being wrapped.
                    return ((Method)loader.method).invoke(argument, null);
                }
                case 19: {
                    ChannelHandle handle = (ChannelHandle)this.payload;
                    Throwable throwable = (Throwable)argument;
                    // Maps a completion cause onto the handle: null completes it with null, a
                    // CancellationException cancels it, and any other Throwable fails it with that
                    // Throwable.
                    if(throwable == null) {
                        handle.complete(null);
                    }
                    else {
                        if(throwable instanceof CancellationException) {
                            handle.cancel();
                        }
                        else {
                            handle.fail(throwable);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 20: {
                    ConfigSource source = (ConfigSource)this.payload;
                    ConfigBuilder configBuilder = (ConfigBuilder)argument;
                    configBuilder.getClass();
                    // The value is copied before the action is added. Each call appends one more
                    // ConfigAction(2, null), so calling it twice leaves two actions.
                    configBuilder.value = source.value;
                    ConfigAction action = new ConfigAction(2, null);
                    configBuilder.actions.add(action);
                    return Unit.INSTANCE;
                }
                case 21: {
                    TypedProperty property = (DeviceSettingsProperty)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    DeviceSettings deviceSettings = (DeviceSettings)property.value;
                    if(deviceSettings != null) {
                        String s = property.type.name();
                        z67 json = z67.d;
                        json.getClass();
                        builder.b(json.c((xa7)DeviceSettings.Companion.serializer(), deviceSettings), s);
                    }
                    return Unit.INSTANCE;
                }
                case 22: {
                    TypedProperty property = (SettingBlockProperty)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    SettingBlock value = (SettingBlock)property.value;
                    if(value != null) {
                        String s = property.type.name();
                        z67 json = z67.d;
                        json.getClass();
                        builder.b(json.c((xa7)SettingBlock.Companion.serializer(), value), s);
                    }
                    return Unit.INSTANCE;
                }
                case 23: {
                    TypedProperty property = (SettingModeProperty)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    SettingMode mode = (SettingMode)property.value;
                    if(mode != null) {
                        String s = property.type.name();
                        String modeName = mode.name();
                        // The enum's name() string, not its ordinal, goes through tvc.f under the
                        // property type's name; a null mode writes nothing.
                        tvc.f(builder, s, modeName);
                    }
                    return Unit.INSTANCE;
                }
                case 24:
                    // Delegates to the static DeviceCommand.writeJson, which receives the command
                    // and the builder, and returns its result.
                    return DeviceCommand.writeJson(((DeviceCommand)this.payload), ((v87)argument));
                case 25: {
                    CachedDataSource cachedDataSource = (CachedDataSource)this.payload;
                    Throwable throwable = (Throwable)argument;
                    // Whatever the Throwable, stores null under the fixed key
                    // "only-one-job-running-per-data-src" in the data source's entries.
                    cachedDataSource.entries.put("only-one-job-running-per-data-src", null);
                    return Unit.INSTANCE;
                }
                case 26: {
                    TypedProperty property = (PropertyMapper)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    CodedValue codedValue = (CodedValue)property.value;
                    if(codedValue != null) {
                        int code = codedValue.code;
                        String s = property.type.name();
                        // Writes the integer code, not the object, through tvc.e under the
                        // property type's name; kind 28 does the same.
                        tvc.e(builder, s, code);
                    }
                    return Unit.INSTANCE;
                }
                case 27: {
                    TypedProperty property = (PropertyMapper)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    SettingOption option = (SettingOption)property.value;
                    if(option != null) {
                        String s = property.type.name();
                        String optionName = option.name();
                        tvc.f(builder, s, optionName);
                    }
                    return Unit.INSTANCE;
                }
                case 28: {
                    TypedProperty property = (PropertyMapper)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    CodedValue codedValue = (CodedValue)property.value;
                    if(codedValue != null) {
                        int code = codedValue.code;
                        String s = property.type.name();
                        tvc.e(builder, s, code);
                    }
                    return Unit.INSTANCE;
                }
                // Reached by kind 29 and by any kind above 28 or below 0; it applies the JSON
                // pattern with the SettingRecord serializer.
                default: {
                    TypedProperty property = (SerializableValueAdapter)this.payload;
                    v87 builder = (v87)argument;
                    builder.getClass();
                    SettingRecord record = (SettingRecord)property.value;
                    if(record != null) {
                        String s = property.type.name();
                        z67 json = z67.d;
                        json.getClass();
                        builder.b(json.c((xa7)SettingRecord.Companion.serializer(), record), s);
                    }
                    return Unit.INSTANCE;
                }
            }
        }
        catch(Throwable thrown) {
            // Writing throw before the call satisfies the compiler's flow checks. rethrow itself
            // throws, so the returned value is never used.
            throw rethrow(thrown);
        }
    }

    /**
     * Always selects case 25; key, scope and job are not stored.
     */
    public ActionDispatcher2(CachedDataSource payload, String key, tw2 scope, ez6 job) {
        this.kind = 25;
        this.payload = payload;
    }

    /**
     * General constructor: the caller must pair kind with a payload of the type that case casts
     * to.
     */
    public ActionDispatcher2(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always selects case 11 for audio volume info; the int argument is not stored.
     */
    public ActionDispatcher2(IRtcEngineEventHandler.AudioVolumeInfo[] payload, int kind) {
        this.kind = 11;
        this.payload = payload;
    }

    // Rethrows checked exceptions (e.g. from Method.invoke) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged and no
        // ClassCastException occurs.
        throw (T) thrown;
    }
}
