/*
 * Deferred log messages and small deferred actions multiplexed on an integer kind: each instance
 * carries two untyped slots, payload and extra, and invoke casts them as that kind expects. Most
 * kinds build a message string; others return a serial descriptor or perform a side effect such as
 * unregistering a camera callback or stopping a MediaCodec. The kind must match the objects
 * stored, or invoke fails with ClassCastException, and any kind not listed falls to the default
 * branch.
 */
package unnamed;

import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.Unit;

public final class DeferredLogMessage implements Lambda0 {
    public final int kind;
    public final Object payload;
    public final Object extra;

    public DeferredLogMessage(Object payload, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixes kind 23, storing the codec holder and the stop flag; the FfmpegSupport argument is not
     * kept.
     */
    public DeferredLogMessage(ObjectHolder mediaCodecRef, AtomicBoolean stopped, FfmpegSupport ffmpegSupport) {
        this.kind = 23;
        this.payload = mediaCodecRef;
        this.extra = stopped;
    }

    /**
     * Fixes kind 16, storing the serial number and sleep timer; timerInfo is not kept.
     */
    public DeferredLogMessage(String sn, SleepTimerInfo timerInfo, SleepTimer sleepTimer) {
        this.kind = 16;
        this.payload = sn;
        this.extra = sleepTimer;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Kind 0 combines the holder's device name with the call type and provider of the call
            // context.
            case 0: {
                CallHolder holder = (CallHolder) payload;
                CallContext context = (CallContext) extra;
                return "device:" + (String) holder.name
                        + ", call:" + context.callType
                        + ", provider:" + context.provider;
            }
            // Kind 1 reports a query response failure with the exception's code and message.
            case 1: {
                CallHolder holder = (CallHolder) payload;
                FetchException ex = (FetchException) extra;
                return (String) holder.name + ": query-response: ret:" + ex.code + ", msg:" + ex.getMessage();
            }
            case 2: {
                RelationshipRequest request = (RelationshipRequest) payload;
                String deviceId = (String) extra;
                return Diagnostics.concatParts("fetch relationships for ", request.label, "(", deviceId, ")");
            }
            // Kind 3 labels the resolution with the simple name of TaggedList, so the text follows
            // that class's name.
            case 3: {
                String deviceName = (String) payload;
                TaggedList resolution = (TaggedList) extra;
                return deviceName + ": " + ClassInfo.of(TaggedList.class).getSimpleName() + ".a4xVideoResolution=" + resolution + ".";
            }
            // Kinds 4 to 7 are actions returning Unit: kind 4 forwards extra to an EventHandler,
            // and kinds 5 to 7 unregister an availability callback from a CameraManager given
            // directly or held by a CameraHolder.
            case 4: {
                ((EventHandler) payload).invoke((Event) extra);
                return Unit.INSTANCE;
            }
            case 5:
                ((CameraManager) payload).unregisterAvailabilityCallback((CameraAvailabilityCallback) extra);
                return Unit.INSTANCE;
            case 6: {
                CameraHolder holder = (CameraHolder) payload;
                AvailabilityListener listener = (AvailabilityListener) extra;
                holder.manager.unregisterAvailabilityCallback(listener);
                return Unit.INSTANCE;
            }
            case 7:
                ((CameraManager) payload).unregisterAvailabilityCallback((AvailabilityListener) extra);
                return Unit.INSTANCE;
            case 8: {
                AttachmentRequest editor = (AttachmentRequest) payload;
                String messageId = (String) extra;
                return Hashing.concat("sendEvent: ", editor.getValue(), " messageId: ", messageId);
            }
            // Kind 9 records whether the map was empty at rebuild time together with the source
            // label.
            case 9: {
                Map map = (Map) payload;
                String source = (String) extra;
                return "Rebuilding memory cache: wasEmpty:" + map.isEmpty() + ", src:" + source + ".";
            }
            // Kind 10 encodes the whole cache entity to JSON with CacheEntity's serializer, and
            // this encode runs only when invoke is called.
            case 10: {
                CacheRequest request = (CacheRequest) payload;
                CacheEntity entity = (CacheEntity) extra;
                String type = request.type;
                JsonCodec json = JsonCodec.INSTANCE;
                return Diagnostics.concat(type, " update ", json.encodeToString((KSerializer) CacheEntity.Companion.serializer(), entity));
            }
            // Kind 11 shows the store label, its type's enum name and the transition from the
            // stored value to extra, e.g. "[label].TYPE: value=old => new".
            case 11: {
                CachedValueStore store = (CachedValueStore) payload;
                String storeLabel = store.label;
                String valueType = store.type.name();
                Object value = store.value;
                return Hashing.builderOf("[", storeLabel, "].", valueType, ": value=").append(value).append(" => ").append(extra).toString();
            }
            case 12: {
                CacheRequest request = (CacheRequest) payload;
                Throwable error = (Throwable) extra;
                return Hashing.concat("[", request.type, "] decodeRawData err: ", ExceptionFormatter.format(error));
            }
            // Kinds 13 and 14 build the same label, type and error text; they differ only in the
            // payload subtype cast at entry, ValueHolder3 versus PropertyMapper.
            case 13: {
                CachedValueStore holder = (ValueHolder3) payload;
                Exception error = (Exception) extra;
                String label = holder.label;
                String valueType = holder.type.name();
                String errorText = ExceptionFormatter.format(error);
                return Formats.finish(Hashing.builderOf("[", label, "].", valueType, ": "), errorText, " ");
            }
            case 14: {
                CachedValueStore holder = (PropertyMapper) payload;
                Exception error = (Exception) extra;
                String label = holder.label;
                String valueType = holder.type.name();
                String errorText = ExceptionFormatter.format(error);
                return Formats.finish(Hashing.builderOf("[", label, "].", valueType, ": "), errorText, " ");
            }
            case 15: {
                DeviceSensorsSource source = (DeviceSensorsSource) payload;
                String property = (String) extra;
                return Hashing.concat("trying to set DeviceSensorsData from ", source.data, " to ", property);
            }
            case 16: {
                String deviceName = (String) payload;
                SleepTimer timer = (SleepTimer) extra;
                return deviceName + ": " + ClassInfo.of(SleepTimerInfo.class).getSimpleName() + ".sleepTimer=" + timer;
            }
            // Kind 17 returns the holder's existing descriptor when present; otherwise it builds
            // one named serialName with one element per enum constant in array order, e.g. values
            // {A, B} give a two-element descriptor with A then B.
            case 17: {
                EnumSerializerHolder holder = (EnumSerializerHolder) payload;
                String serialName = (String) extra;
                PluginGeneratedSerialDescriptor pluginDescriptor = holder.descriptor;
                if (pluginDescriptor != null) {
                    return pluginDescriptor;
                }
                Enum[] values = holder.values;
                EnumPluginDescriptor enumDescriptor = new EnumPluginDescriptor(serialName, values.length);
                for (Enum constant : values) {
                    enumDescriptor.addElement(constant.name(), false);
                }
                return enumDescriptor;
            }
            case 18: {
                String sn = (String) payload;
                CachedValueStore record = (CachedValueStore) extra;
                // The record's hash code is passed to Formats.intBuilder together with the text
                // pieces, and the cached value is appended last.
                int hashCode = record.hashCode();
                Object value = record.value;
                return Formats.intBuilder(hashCode, "[ONLINE_TRACE] bindOnlineObserver sn=", sn, " property=", " cached=")
                        .append(value).toString();
            }
            case 19:
                return "Failed to add/remove observer for properties of " + (String) payload + " when " + ((DeviceManagerEvent) extra).type + "!";
            // Kind 20 turns each CacheKind in the list into its enum name, so an empty list prints
            // keys=[].
            case 20: {
                String sn = (String) payload;
                Iterable keys = (ArrayList) extra;
                ArrayList keyNames = new ArrayList<>(CollectionUtils2.mapSize(keys, 10));
                for (CacheKind cacheKind : (Iterable<CacheKind>) keys) {
                    keyNames.add(cacheKind.name());
                }
                return "[ONLINE_TRACE] nativeBatchReadStart sn=" + sn + " keys=" + keyNames;
            }
            case 21:
                return "Invalid args: sn=" + (String) payload + ", key=" + (CacheKind) extra;
            case 22:
                return Hashing.concat("list approvals  error(", (String) payload, "): ", ExceptionFormatter.format((FetchException) extra));
            // Kind 23 stops the codec only when one is held and the flag flips from false to true,
            // so repeated invocations stop it at most once; a throwable from stop is reported
            // rather than rethrown, and the flag stays set.
            case 23: {
                ObjectHolder holder = (ObjectHolder) payload;
                AtomicBoolean stopped = (AtomicBoolean) extra;
                MediaCodec codec = (MediaCodec) holder.value;
                if (codec != null && stopped.compareAndSet(false, true)) {
                    try {
                        codec.stop();
                        Result.constructor_impl(Unit.INSTANCE);
                    } catch (Throwable throwable) {
                        Diagnostics.report(throwable);
                    }
                }
                return Unit.INSTANCE;
            }
            case 24: {
                CacheRequest request = (CacheRequest) payload;
                Message2 message = (Message2) extra;
                return Hashing.concat("[", request.type, "] PlayLullaby ", message.getBody().getKey());
            }
            case 25: {
                IotDeviceClient client = (IotDeviceClient) payload;
                LightPayload light = (LightPayload) extra;
                return "device: " + client.deviceId + ", request:" + light;
            }
            // Kinds 25 to 28 and the default share one format and differ only in the request type
            // cast from extra.
            case 26: {
                IotDeviceClient client = (IotDeviceClient) payload;
                ExposurePayload exposure = (ExposurePayload) extra;
                return "device: " + client.deviceId + ", request:" + exposure;
            }
            case 27: {
                IotDeviceClient client = (IotDeviceClient) payload;
                PtzPayload ptz = (PtzPayload) extra;
                return "device: " + client.deviceId + ", request:" + ptz;
            }
            case 28: {
                IotDeviceClient client = (IotDeviceClient) payload;
                BuzzerPayload buzzer = (BuzzerPayload) extra;
                return "device: " + client.deviceId + ", request:" + buzzer;
            }
            // Every kind not matched above lands here, so extra must then be an UpgradePayload.
            default: {
                IotDeviceClient client = (IotDeviceClient) payload;
                UpgradePayload upgrade = (UpgradePayload) extra;
                return "device: " + client.deviceId + ", request:" + upgrade;
            }
        }
    }
}
