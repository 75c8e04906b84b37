/*
 * Adapts per-field setters into one Kotlin two-argument function, chosen by an integer kind fixed
 * at construction. Each call casts its first argument to a target object, casts the second to the
 * field's type, stores it, and returns Unit. Kinds 0 to 25 write HardwareConfig fields, 26 writes
 * RemoteConfig, and 27 onward write UserDeviceInfo fields. This lets one class stand in for many
 * property-assignment lambdas.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FieldSetter implements Function2 {
    /**
     * Selects which field invoke writes; it never changes after construction.
     */
    public final int kind;

    public FieldSetter(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast without checks, so passing the wrong owner or value type for the
        // kind raises ClassCastException. For example, new FieldSetter(3).invoke(config, 5) sets
        // config.flashlightGpio to 5, while invoke(config, "5") fails at the Integer cast.
        switch (this.kind) {
            // Kinds 0 and 2 are the only HardwareConfig setters that take a String. All other
            // HardwareConfig kinds except 8 take an Integer.
            case 0: {
                HardwareConfig config = (HardwareConfig) obj;
                String str = (String) obj2;
                config.wifiMac = str;
                return Unit.INSTANCE;
            }
            // Kinds 1, 3 to 7 and 9 to 25 store the boxed Integer as passed, so this class adds no
            // range checks to those values.
            case 1: {
                HardwareConfig config = (HardwareConfig) obj;
                config.speakerCount = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 2: {
                HardwareConfig config = (HardwareConfig) obj;
                String str = (String) obj2;
                config.wifiPassword = str;
                return Unit.INSTANCE;
            }
            case 3: {
                HardwareConfig config = (HardwareConfig) obj;
                config.flashlightGpio = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 4: {
                HardwareConfig config = (HardwareConfig) obj;
                config.statusLed = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 5: {
                HardwareConfig config = (HardwareConfig) obj;
                config.alarmLed = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 6: {
                HardwareConfig config = (HardwareConfig) obj;
                config.temperatureLed = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 7: {
                HardwareConfig config = (HardwareConfig) obj;
                config.lightLed = (Integer) obj2;
                return Unit.INSTANCE;
            }
            // The only setter that takes a List. It stores the reference given rather than a copy.
            case 8: {
                HardwareConfig config = (HardwareConfig) obj;
                List list = (List) obj2;
                config.tempVerifyDate = list;
                return Unit.INSTANCE;
            }
            case 9: {
                HardwareConfig config = (HardwareConfig) obj;
                config.wifiConfig = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 10: {
                HardwareConfig config = (HardwareConfig) obj;
                config.tcpEnableSet = (Integer) obj2;
                return Unit.INSTANCE;
            }
            // Kinds 10 to 25 follow the same pattern, differing only in the HardwareConfig field
            // written.
            case 11: {
                HardwareConfig config = (HardwareConfig) obj;
                config.micConfig = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 12: {
                HardwareConfig config = (HardwareConfig) obj;
                config.pwmIr = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 13: {
                HardwareConfig config = (HardwareConfig) obj;
                config.alarmVolume = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 14: {
                HardwareConfig config = (HardwareConfig) obj;
                config.audioGain = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 15: {
                HardwareConfig config = (HardwareConfig) obj;
                config.encodeGate = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 16: {
                HardwareConfig config = (HardwareConfig) obj;
                config.uploadSecond = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 17: {
                HardwareConfig config = (HardwareConfig) obj;
                config.streamRefresh = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 18: {
                HardwareConfig config = (HardwareConfig) obj;
                config.forceLive = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 19: {
                HardwareConfig config = (HardwareConfig) obj;
                config.startupForceLive = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 20: {
                HardwareConfig config = (HardwareConfig) obj;
                config.alarmLevel = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 21: {
                HardwareConfig config = (HardwareConfig) obj;
                config.alarmLightState = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 22: {
                HardwareConfig config = (HardwareConfig) obj;
                config.alarmIsPlaying = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 23: {
                HardwareConfig config = (HardwareConfig) obj;
                config.alarmAutoStopTime = (Integer) obj2;
                return Unit.INSTANCE;
            }
            // Kinds 24 and 25 are the last HardwareConfig setters. Kind 26 is the first that
            // expects a different owner type.
            case 24: {
                HardwareConfig config = (HardwareConfig) obj;
                config.irCutGpio = (Integer) obj2;
                return Unit.INSTANCE;
            }
            case 25: {
                HardwareConfig config = (HardwareConfig) obj;
                config.irCutBGpio = (Integer) obj2;
                return Unit.INSTANCE;
            }
            // The only kind that targets RemoteConfig. It stores a b34 value in
            // remoteConfigContentJsonObj.
            case 26: {
                RemoteConfig remoteConfig = (RemoteConfig) obj;
                b34 content = (b34) obj2;
                remoteConfig.remoteConfigContentJsonObj = content;
                return Unit.INSTANCE;
            }
            // Kinds 27 and up expect a UserDeviceInfo as the first argument. This one stores a
            // Boolean flag.
            case 27: {
                UserDeviceInfo info = (UserDeviceInfo) obj;
                info.supportNativePush = (Boolean) obj2;
                return Unit.INSTANCE;
            }
            case 28: {
                UserDeviceInfo info = (UserDeviceInfo) obj;
                UserDeviceStatus status = (UserDeviceStatus) obj2;
                info.userDeviceStatus = status;
                return Unit.INSTANCE;
            }
            // Any kind not listed above, including negative values and values above 28, falls here
            // and sets deviceSettings.
            default: {
                UserDeviceInfo info = (UserDeviceInfo) obj;
                DeviceSettings settings = (DeviceSettings) obj2;
                info.deviceSettings = settings;
                return Unit.INSTANCE;
            }
        }
    }
}
