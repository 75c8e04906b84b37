package app.ble3

import android.app.Application
import android.content.Context
import sdk.SdkCore
import netvue.sdk.SdkRuntime

fun ScanResult2.create(): BleCentral {
    val activity: Context? = SdkRuntime.contextOf(SdkCore)
    // The cast throws if the runtime context is null or not an Application.
    return BleCentralManager(activity as Application)
}
