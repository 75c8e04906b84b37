/*
 * Builds the central manager from the SDK's stored context, which must be an Application instance.
 */
package app.ble3

import android.app.Application
import android.content.Context
import sdk.SdkCore

object BleDeviceFactory

fun BleDeviceFactory.create(): BleCentral {
    val activity: Context? = SdkCore.context
    return BleCentralManager(activity as Application)
}
