/*
 * Enumerates device-manager events, together with a serializer whose wire names differ from most
 * of the constant names.
 */
package unnamed;

import java.lang.annotation.Annotation;

@mka
public enum DeviceManagerEventType {
    InitializeDataReloaded,
    DeviceListHasBeenUpdated,
    DeviceHasBeenAdded,
    DeviceHasBeenUpdated,
    DeviceHasBeenRemoved,
    DeviceHasBeenUnbound,
    DeviceNotFound;

    private static final hi4 $ENTRIES = o7e.a(values());
    public static final DeviceManagerEventTypeCompanion Companion = new DeviceManagerEventTypeCompanion();
    /**
     * Serializer cache held behind a lazy delegate in publication mode.
     */
    static final hh7 $cachedSerializer$delegate = vwc.d(uh7.PUBLICATION, new oz2(27));

    /**
     * Pairs constants with serial names by position, so DeviceListHasBeenUpdated is written as
     * DeviceListed and DeviceHasBeenAdded as DeviceAdded. Reordering either array breaks the
     * mapping. None of the seven entries carries annotations.
     */
    private static final xa7 _init_$_anonymous_() {
        String serialName = "com.melsatra.sdk.device.manager.DeviceManagerEventType";
        DeviceManagerEventType[] entries = DeviceManagerEventType.values();
        String[] names = new String[]{"InitializeDataReloaded", "DeviceListed", "DeviceAdded", "DeviceUpdated", "DeviceRemoved", "DeviceUnbound", "DeviceNotFound"};
        Annotation[][] annotations = new Annotation[][]{null, null, null, null, null, null, null};
        return r7e.a(serialName, entries, names, annotations);
    }

    public static xa7 serializer() {
        return _init_$_anonymous_();
    }

    public static hi4 getEntries() {
        return $ENTRIES;
    }
}
