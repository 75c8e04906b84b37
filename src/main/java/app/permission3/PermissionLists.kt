/*
 * Translates each Permission into the Android manifest permission strings to request at runtime.
 * The result depends on the device's SDK level, and it can be empty when that level needs no
 * runtime grant.
 */
package app.permission3

import android.Manifest
import android.os.Build

/**
 * The when covers every constant, so adding a Permission entry will not compile until it is mapped
 * here.
 */
fun Permission.permissionsFor() = when (this) {
    Permission.Camera -> listOf(Manifest.permission.CAMERA)
    // Read and write gallery kinds map to the same read permission. From Android 13 (TIRAMISU) the
    // media-specific permission is used, and below that READ_EXTERNAL_STORAGE.
    Permission.ReadGalleryImages, Permission.WriteGalleryImages -> listOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    )

    Permission.ReadGalleryVideo, Permission.WriteGalleryVideo -> listOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_EXTERNAL_STORAGE
    )

    Permission.ReadGalleryAudio, Permission.WriteGalleryAudio -> listOf(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
    )

    Permission.Storage -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    Permission.WriteStorage -> listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    Permission.Location -> listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    Permission.CoarseLocation -> listOf(Manifest.permission.ACCESS_COARSE_LOCATION)
    // Notifications need a runtime grant only from Android 13, so older devices get an empty list
    // and there is nothing to request.
    Permission.RemoteNotification -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        listOf(Manifest.permission.POST_NOTIFICATIONS)
    else
        emptyList()

    Permission.RecordAudio -> listOf(Manifest.permission.RECORD_AUDIO)
    Permission.BluetoothLE -> bluetoothLePermissions()
    Permission.BluetoothScan -> bluetoothScanPermissions()
    Permission.BluetoothAdvertise -> bluetoothAdvertisePermissions()
    Permission.BluetoothConnect -> bluetoothConnectPermissions()
    // LocalNetwork has no Android runtime permission here, so it always yields an empty list.
    Permission.LocalNetwork -> emptyList()
}

/**
 * From Android 12 (S) the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN are used, and below that
 * the legacy BLUETOOTH_ADMIN and BLUETOOTH. Fine location is added on both branches.
 */
fun bluetoothLePermissions() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION)
else
    listOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION)

fun bluetoothScanPermissions() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    listOf(Manifest.permission.BLUETOOTH_SCAN)
else
    listOf(Manifest.permission.BLUETOOTH)

/**
 * Before Android 12 there is no separate advertise permission, so BLUETOOTH is used, just as for
 * scan and connect.
 */
fun bluetoothAdvertisePermissions() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    listOf(Manifest.permission.BLUETOOTH_ADVERTISE)
else
    listOf(Manifest.permission.BLUETOOTH)

fun bluetoothConnectPermissions() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    listOf(Manifest.permission.BLUETOOTH_CONNECT)
else
    listOf(Manifest.permission.BLUETOOTH)
