package unnamed;

import java.lang.annotation.Annotation;

import kotlin.Unit;

/**
 * Returns, on each invoke, one value chosen by the fixed kind: mostly serializers built on demand,
 * such as sm0 wrappers around an element serializer, a36 objects pairing the string serializer
 * z9b.a with an sm0 wrapper, companion or enum-type serializers, and a ki4 built from the
 * CameraType values. Case 0 yields Unit and case 25 yields a fixed message string.
 */
public final class DescriptorSupplier implements qn5 {
    public final int kind;

    /**
     * kind never changes after construction, so an instance always takes the same branch; values
     * outside 0 to 28 fall to the default.
     */
    public DescriptorSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Several kinds build equal values: 1, 2, 10 and 16 all return new sm0(z9b.a, 0), 12 and
        // 13 both wrap ChannelEntrySerializer, and 6 and 8 both ask PlayChannelCallType's
        // companion; the default differs from the z9b.a cases only by passing 2 instead of 0, and
        // sm0 cases create a new object on every call.
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return new sm0(z9b.a, 0);
            case 2:
                return new sm0(z9b.a, 0);
            case 3:
                return new sm0(DeviceEntrySerializer.INSTANCE, 0);
            case 4:
                return DeviceFeatureType.serializer();
            case 5:
                return new sm0(DeviceGroupSerializer.INSTANCE, 0);
            case 6:
                return PlayChannelCallType.Companion.serializer();
            case 7:
                return DevicePlayChannel.Companion.serializer();
            case 8:
                return PlayChannelCallType.Companion.serializer();
            case 9:
                return new sm0(LazyHolder.Companion.serializer(), 0);
            case 10:
                return new sm0(z9b.a, 0);
            case 11:
                return new sm0(EventEntrySerializer.INSTANCE, 0);
            case 12:
                return new sm0(ChannelEntrySerializer.INSTANCE, 0);
            case 13:
                return new sm0(ChannelEntrySerializer.INSTANCE, 0);
            case 14:
                // Built from the fully qualified name, the class reference from u1a.a, and empty
                // wc2, xa7 and Annotation arrays.
                return new aha("com.melsatra.sdk.device.DeviceControlSendPlugCommandRequest", u1a.a(DeviceControlSendPlugCommandRequest.class), new wc2[0], new xa7[0], new Annotation[0]);
            case 15:
                return new sm0(RecordEntrySerializer.INSTANCE, 0);
            case 16:
                return new sm0(z9b.a, 0);
            case 17:
                return new sm0(AlarmEntrySerializer.INSTANCE, 0);
            case 18:
                return new a36(z9b.a, new sm0(ValueEntrySerializer.INSTANCE, 0), 1);
            case 19:
                z9b stringSerializer = z9b.a;
                return new a36(stringSerializer, new sm0(stringSerializer, 0), 1);
            case 20:
                return new a36(z9b.a, new sm0(ScheduleEntrySerializer.INSTANCE, 0), 1);
            case 21:
                return new sm0(CommandEntrySerializer.INSTANCE, 0);
            case 22:
                return DeviceControlType.serializer();
            case 23:
                // values() returns a fresh array on each call, so the ki4 receives its own copy of
                // the CameraType constants under the given name.
                CameraType[] categories = CameraType.values();
                return new ki4("com.melsatra.sdk.device.DeviceCategory", categories);
            case 24:
                return new sm0(MapWrapperSerializer.INSTANCE, 0);
            case 25:
                // Reading MemoryCacheStore.INSTANCE runs that class's static initialization on
                // first access; the branch then returns the fixed message.
                MemoryCacheStore cacheStore = MemoryCacheStore.INSTANCE;
                return "Rebuild memory cache success.";
            case 26:
                return DeviceManagerEventType.Companion.serializer();
            case 27:
                return DeviceManagerEventType.serializer();
            case 28:
                return new sm0(ShareEntrySerializer.INSTANCE, 0);
            default:
                return new sm0(z9b.a, 2);
        }
    }
}
