/*
 * Builds a PlatformInfo from the DeviceInfo fields and one DebugFlags check; collect reads them
 * anew on each call, so nothing is cached.
 */
package app.platform

import app.device3.DeviceInfo
import app.network.DebugFlags
import kotlinx.serialization.Serializable

/** What getPlatformInfo reports about the phone, the app and the build. */
@Serializable
data class PlatformInfo(
    val osName: String,
    val osVersion: String,
    val manufacturer: String,
    val model: String,
    val appVersionName: String,
    val appVersionCode: Long,
    val debug: Boolean,
)

object PlatformInfoProvider {
    /**
     * The debug flag is false when no application context is configured, since missing flags count
     * as zero.
     */
    fun collect(flags: DebugFlags): PlatformInfo = PlatformInfo(
        osName = DeviceInfo.osName,
        osVersion = DeviceInfo.osVersion,
        manufacturer = DeviceInfo.manufacturer,
        model = DeviceInfo.model,
        appVersionName = DeviceInfo.versionName,
        appVersionCode = DeviceInfo.versionCode,
        debug = flags.isDebug(),
    )
}
