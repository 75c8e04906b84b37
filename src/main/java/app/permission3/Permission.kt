/*
 * Enumerates the permission kinds the manager can handle, each with a fixed integer code that can
 * be mapped back to its constant.
 */
package app.permission3

enum class Permission(val value: Int) {
    Camera(0),
    ReadGalleryImages(1),
    ReadGalleryVideo(2),
    ReadGalleryAudio(3),
    WriteGalleryImages(4),
    WriteGalleryVideo(5),
    WriteGalleryAudio(6),
    Storage(7),
    WriteStorage(8),
    Location(9),
    CoarseLocation(10),
    RemoteNotification(11),
    RecordAudio(12),
    BluetoothLE(13),
    BluetoothScan(14),
    BluetoothAdvertise(15),
    BluetoothConnect(16),
    LocalNetwork(17);

    companion object {

        /**
         * Looks through every entry in turn; any code without a constant, such as 18, throws
         * IllegalArgumentException.
         */
        internal fun fromValue(value: Int): Permission = Permission.entries.find { it.value == value }
            ?: throw IllegalArgumentException("Unknown permission value $value.")
    }
}
