/*
 * Builds a table from each PermissionType ordinal to a switch label from 1 to 18, for switch
 * statements over permission types. The array is sized from values(), so it always has one slot
 * per constant. Each assignment sits in its own try block, so a NoSuchFieldError for one constant
 * skips only that entry.
 */
package unnamed;

public abstract class PermissionSwitchMap {
    // Maps each permission ordinal to its switch case label.
    public static final int[] $SwitchMap$unnamed$PermissionType;

    static {
        // Ordinals that receive no assignment keep 0, which matches none of the labels 1 to 18.
        int[] switchMap = new int[PermissionType.values().length];
        try {
            // For example, Camera's ordinal maps to 1 and LocalNetwork's to 18.
            switchMap[PermissionType.Camera.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.ReadGalleryImages.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.ReadGalleryVideo.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.ReadGalleryAudio.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.WriteGalleryImages.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.WriteGalleryVideo.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.WriteGalleryAudio.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.Storage.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.WriteStorage.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.Location.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.CoarseLocation.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.RemoteNotification.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.RecordAudio.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.BluetoothLE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.BluetoothScan.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.BluetoothAdvertise.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.BluetoothConnect.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[PermissionType.LocalNetwork.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // The table is published only after every entry has been tried.
        $SwitchMap$unnamed$PermissionType = switchMap;
    }
}
