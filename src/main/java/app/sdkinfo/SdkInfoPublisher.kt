/*
 * Serves device, app and SDK identity values to a host over one method channel, and lets the host
 * open system settings screens or reconfigure the SDK. registerHandlers binds each method name to
 * a small handler object that implements suspend (Any?) -> Any?. unregisterHandlers removes the
 * same twenty names from the same channel. Each value handler reads its source at call time, so a
 * value changed through configureSDK, such as sandboxFilesPath, is what the next query for that
 * name returns.
 */
package app.sdkinfo

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device3.DeviceInfo
import kotlinx.serialization.json.Json
import logging.Logger
import sdk.BuildInfo
import sdk.SdkCore
import sdk.configure
import sdk.SdkConfiguration

/**
 * Publishes SDK + device identity (version, build, git hash, UCID, UDID,
 * timezone, available timezones, locale, package id/name, versionName/Code,
 * WiFi SSID/band, sandbox/cache/external paths) on the `nv_version_info`
 * channel and exposes three host→native actions:
 *
 *  - `openSystemWiFiSettings` → [DeviceInfo.openWifiSettings]
 *  - `openBluetoothSettings`  → [DeviceInfo.openBluetoothSettings]
 *  - `configureSDK`           → [SdkCore.configure]
 */
class SdkInfoPublisher : RouteModule {

    /**
     * Both registration and removal go through this one channel object, keyed by method name.
     */
    private val channel = MethodChannel("nv_version_info")

    /**
     * The handler classes keep no state, so holding them in fields only means that every
     * registerHandlers call binds the same instances. The three path handlers are instead created
     * anew inside the map on each call.
     */
    private val sdkVersionSource = SdkVersionSource()
    private val sdkGitHashSource = SdkGitHashSource()
    private val sdkBuildSource = SdkBuildSource()
    private val ucidSource = UcidSource()
    private val udidSource = UdidSource()
    private val timezoneSource = TimezoneSource()
    private val availableTimezonesSource = AvailableTimezonesSource()
    private val localeSource = LocaleSource()
    private val appBundleIdSource = AppBundleIdSource()
    private val appBundleNameSource = AppBundleNameSource()
    private val appVersionNameSource = AppVersionNameSource()
    private val appVersionCodeSource = AppVersionCodeSource()
    private val wifiSsidSource = WifiSsidSource()
    private val wifiBandFreqSource = WifiBandFreqSource()
    private val wifiSettingsOpener = WifiSettingsOpener()
    private val sdkConfigurer = SdkConfigurer()
    private val bluetoothSettingsOpener = BluetoothSettingsOpener()

    /**
     * The map's value type is the shared function type, so every handler class fits in one map,
     * and each entry is added under its key. The keys here must match the list in
     * unregisterHandlers, or a name added here stays bound after unregistering.
     */
    override fun registerHandlers() {
        mapOf<String, suspend (Any?) -> Any?>(
            "sdkVersion" to sdkVersionSource,
            "sdkGitHash" to sdkGitHashSource,
            "sdkBuild" to sdkBuildSource,
            "ucid" to ucidSource,
            "udid" to udidSource,
            "timezone" to timezoneSource,
            "availableTimezones" to availableTimezonesSource,
            "locale" to localeSource,
            "appBundleId" to appBundleIdSource,
            "appBundleName" to appBundleNameSource,
            "appVersionName" to appVersionNameSource,
            "appVersionCode" to appVersionCodeSource,
            "sandboxFilesPath" to SandboxFilesPathSource(),
            "sandboxCachePath" to SandboxCachePathSource(),
            "externalFilesPath" to ExternalFilesPathSource(),
            "wifiSSID" to wifiSsidSource,
            "wifiBandFreq" to wifiBandFreqSource,
            "openSystemWiFiSettings" to wifiSettingsOpener,
            "configureSDK" to sdkConfigurer,
            "openBluetoothSettings" to bluetoothSettingsOpener,
        ).forEach { (key, handler) -> channel.addMethodHandler(key, handler) }
    }

    /**
     * Lists the same twenty names that registerHandlers binds. Order does not matter, because each
     * removal is by name.
     */
    override fun unregisterHandlers() {
        listOf(
            "sdkVersion", "sdkGitHash", "sdkBuild",
            "ucid", "udid", "timezone", "availableTimezones",
            "appBundleId", "locale",
            "appBundleName", "appVersionName", "appVersionCode",
            "sandboxFilesPath", "sandboxCachePath", "externalFilesPath",
            "wifiSSID", "wifiBandFreq",
            "openSystemWiFiSettings", "configureSDK", "openBluetoothSettings",
        ).forEach { channel.removeMethodHandler(it) }
    }

    /**
     * Each source ignores its argument, which the function type requires, and the Suppress
     * annotation silences the unused-parameter warning. The value is read on every call, not
     * captured at registration.
     */
    private class SdkVersionSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            BuildInfo.version
    }

    private class SdkGitHashSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            BuildInfo.gitHash
    }

    private class SdkBuildSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            BuildInfo.build
    }

    private class UcidSource : suspend (Any?) -> Any? {
        /**
         * Reads through SdkCore.instance on each call, so a ucid set by configureSDK is returned
         * by later calls.
         */
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            SdkCore.instance.configuration.ucid
    }

    private class UdidSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.udid
    }

    private class TimezoneSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.timeZoneId
    }

    private class AvailableTimezonesSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.timeZones
    }

    private class LocaleSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.locale
    }

    private class AppBundleIdSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.packageName
    }

    private class AppBundleNameSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.getAppName()
    }

    private class AppVersionNameSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.versionName
    }

    private class AppVersionCodeSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.versionCode
    }

    /**
     * These three return the configuration paths that applyConfig can overwrite, so their results
     * follow the latest successful configureSDK call.
     */
    private class SandboxFilesPathSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            SdkCore.instance.configuration.sandboxFilesPath
    }

    private class SandboxCachePathSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            SdkCore.instance.configuration.sandboxCachePath
    }

    private class ExternalFilesPathSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            SdkCore.instance.configuration.externalFilesPath
    }

    private class WifiSsidSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.wifiSsid
    }

    private class WifiBandFreqSource : suspend (Any?) -> Any? {
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? =
            DeviceInfo.wifiBand
    }

    private class WifiSettingsOpener : suspend (Any?) -> Any? {
        /**
         * The argument is ignored. Unit is returned as the call's result once the settings screen
         * has been requested.
         */
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? {
            DeviceInfo.openWifiSettings()
            return Unit
        }
    }

    /**
     * Reads the JSON held in the `configurations` entry of the call's args map,
     * decodes it into [AppleReceiptRequest] and applies it onto
     * [SdkCore.configuration] via `configure { … }`; fields missing from the JSON
     * keep their current value.
     *
     * Returns `1` on success, `0` when no configuration was given or on any
     * exception (decode failure etc.).
     */
    private class SdkConfigurer : suspend (Any?) -> Any? {
        override suspend fun invoke(arguments: Any?): Any? {
            // The cast runs before the try block, so an argument that is not a map throws out of
            // invoke instead of returning 0. A null argument gives null args and ends in 0.
            val args = arguments as Map<*, *>?
            Logger.info("configureSDK: args=$args")
            return try {
                // A configurations value that is not a String fails this cast inside the try and
                // yields 0.
                val configurationsJson = args?.get("configurations") as String?
                if (configurationsJson.isNullOrEmpty()) {
                    0
                } else {
                    // Decoding finishes before configure is called. Malformed JSON, or an unknown
                    // key under the default Json settings, therefore leaves the configuration
                    // unchanged and returns 0.
                    val cfg = Json.decodeFromString(
                        AppleReceiptRequest.serializer(),
                        configurationsJson,
                    )
                    // For example, with the JSON {"ucid":"abc"} only ucid is replaced inside the
                    // configure block, every other field keeps its current value, and the call
                    // returns 1.
                    SdkCore.instance.configure { applyConfig(cfg) }
                    1
                }
            } catch (e: Exception) {
                // The stack trace is logged at info level, and the failure is reported to the host
                // as 0.
                Logger.info("configureSDK: error=${e.stackTraceToString()}")
                0
            }
        }

        /**
         * Each assignment keeps the existing value when the decoded field is null, so an explicit
         * JSON null and a missing key are treated alike. A field ends up null only if it was
         * already null and the decoded value is null too.
         */
        private fun SdkConfiguration.applyConfig(cfg: AppleReceiptRequest) {
            ucid = cfg.ucid ?: ucid
            localEndpoint = cfg.localEndpoint ?: localEndpoint
            localEndpointV2 = cfg.localEndpointV2 ?: localEndpointV2
            centralEndpoint = cfg.centralEndpoint ?: centralEndpoint
            centralEndpointV2 = cfg.centralEndpointV2 ?: centralEndpointV2
            centralEndpointV3 = cfg.centralEndpointV3 ?: centralEndpointV3
            sandboxFilesPath = cfg.sandboxFilesPath ?: sandboxFilesPath
            sandboxCachePath = cfg.sandboxCachePath ?: sandboxCachePath
            externalFilesPath = cfg.externalFilesPath ?: externalFilesPath
            // The flag follows the same rule: it can be switched to true or false, but a null in
            // the JSON leaves it as it was.
            enableLifeCycleListener = cfg.enableLifeCycleListener ?: enableLifeCycleListener
            agoraRtsaAppId = cfg.agoraRtsaAppId ?: agoraRtsaAppId
            appName = cfg.appName ?: appName
        }
    }

    private class BluetoothSettingsOpener : suspend (Any?) -> Any? {
        /**
         * Works like WifiSettingsOpener: the argument is ignored, and Unit is returned after the
         * Bluetooth settings screen has been requested.
         */
        override suspend fun invoke(@Suppress("UNUSED_PARAMETER") unused: Any?): Any? {
            DeviceInfo.openBluetoothSettings()
            return Unit
        }
    }
}
