/*
 * Gathers app, device, locale, storage-path and Wi-Fi details for the SDK, reading each value
 * fresh from the context returned by SdkCore.contextOf(), Build or Locale on every access. The
 * only persisted value is the udid, kept in the store from SdkCore.clientOf(). When no context is
 * available, values fall back to "unknown", an empty string, 0 or null. API-level checks choose
 * the newer platform call where one exists. Two functions open system settings screens from the
 * application context.
 */
package app.device3

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import java.time.ZoneId
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import sdk.SdkCore
import sdk.clientOf
import sdk.contextOf

@Suppress("MemberVisibilityCanBePrivate")
internal object DeviceInfo {
    ///////////////////////////////////////////////////////////////////////////
    // 应用信息
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 获取应用包名
     */
    val packageName: String
        get() {
            // packageInfo is null only when there is no context, so "unknown" appears only then.
            return packageInfo?.packageName ?: "unknown"
        }

    /**
     * 获取应用名字
     */
    fun getAppName(): String {
        val ctx = SdkCore.contextOf()
        if (ctx != null) {
            return ctx.applicationInfo.loadLabel(ctx.packageManager).toString()
        }
        return "unknown"
    }

    /**
     * 获取release版本号
     */
    val versionCode: Long
        get() {
            val ctx = SdkCore.contextOf()
            if (ctx != null) {
                // Queries the package directly with the int-flags overload on every API level,
                // instead of going through packageInfo.
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                // From API 28, longVersionCode also carries the major version in its upper 32
                // bits; older releases only have the int versionCode.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
            }
            return 0L
        }

    /**
     * 获取版本名称
     */
    val versionName: String
        get() {
            return packageInfo?.versionName ?: "unknown"
        }

    /**
     * 获取时区列表
     */
    val timeZones: MutableList<String>
        get() {
            // java.time is available from API 26; both branches return a new mutable copy on each
            // read.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                ZoneId.getAvailableZoneIds().toMutableList()
            }else{
                TimeZone.getAvailableIDs().toMutableList()
            }
        }

    ///////////////////////////////////////////////////////////////////////////
    // 系统信息
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 获取设备型号
     */
    val model: String
        @SuppressLint("HardwareIds")
        get() = Build.MODEL ?: "unknown"

    /**
     * 获取设备UDID, 首次生成后保存在缓存中
     */
    val udid: String
        get() {
            val store = SdkCore.clientOf()
            if (store == null){
                return "android-cannot-get-udid"
            }
            // The first read generates an id of the form android-<random UUID> and saves it under
            // the "udid" key; later reads return the saved value.
            var udid = store.getString("udid")
            if (udid == null){
                udid = "android-${UUID.randomUUID()}"
                SdkCore.clientOf()?.putString("udid", udid)
            }
            return udid
        }

    /**
     * 获取设备厂商
     */
    val manufacturer: String
        get() = Build.MANUFACTURER ?: "unknown"

    /**
     * 获取外置文件目录
     */
    val externalFilesPath: String
        get() {
            // getExternalFilesDir returns null when shared storage is unavailable; that case and a
            // missing context both give an empty string.
            return SdkCore.contextOf()?.getExternalFilesDir(null)?.absolutePath ?: ""
        }

    /**
     * 获取应用 cache 路径
     */
    val cachePath: String
        get() {
            return SdkCore.contextOf()?.cacheDir?.absolutePath ?: ""
        }

    /**
     * 获取应用 files 路径
     */
    val filesPath: String
        get() {
            return SdkCore.contextOf()?.filesDir?.absolutePath ?: ""
        }

    /**
     * wifi频段
     */
    val wifiBand: String?
        get() {
            // A band is reported only while wifiSsid sees a completed connection, so frequency is
            // never read while disconnected.
            if (wifiSsid == null){
                return null
            }
            val context = SdkCore.contextOf()?.applicationContext ?: return null
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val frequency = wifiManager.connectionInfo.frequency
            // frequency is in MHz: 5180 lies in 4900..5900 and yields 5GHz, while 2437 or any
            // other value outside that range yields 2.4GHz.
            if (frequency >= 4900 && frequency < 5901) {
                return "5GHz"
            }
            return "2.4GHz"
        }

    /**
     * 当前连接的wifi名称, 如果未连接, 就是 null
     */
    val wifiSsid: String?
        get() {
            val context = SdkCore.contextOf()?.applicationContext ?: return null
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            // Any state before COMPLETED, including disconnected, is treated as not connected.
            if (info.supplicantState != SupplicantState.COMPLETED){
                return null
            }
            var ssid = info.ssid
            // The platform wraps UTF-8 SSIDs in double quotes, so "Home" in quotes becomes Home;
            // quotes inside the name are stripped as well.
            ssid = ssid.replace("\"","")
            return ssid
        }

    /**
     * 获取设备的语言和地区
     */
    val locale: String
        get() {
            // Language and country are combined, e.g. zh and cn give zh-CN; a locale without a
            // country gives a trailing hyphen, as in en-.
            return "${Locale.getDefault().language.lowercase()}-${Locale.getDefault().country.uppercase()}"
        }


    ///////////////////////////////////////////////////////////////////////////
    // APP 信息
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 开启蓝牙设置页
     */
    fun openBluetoothSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_BLUETOOTH_SETTINGS
            // NEW_TASK is required because the activity is started from the application context
            // rather than an Activity; with no context nothing is launched.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        SdkCore.contextOf()?.applicationContext?.startActivity(intent)
    }

    /**
     * 开启WIFI设置页
     */
    fun openWifiSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_WIFI_SETTINGS
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        SdkCore.contextOf()?.applicationContext?.startActivity(intent)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 兼容性代码
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 获取操作系统名称
     */
    val osName: String
        get() = "Android"

    /**
     * 获取操作系统版本
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE ?: "unknown"

    /**
     * 获取时区id
     */
    val timeZoneId: String
        @SuppressLint("ObsoleteSdkInt")
        get() {
            // Both branches return the device's current default zone id, such as Europe/Paris.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ZoneId.systemDefault().id
            } else {
                TimeZone.getDefault().id
            }
        }

    /** 语言简洁码 */
    @SuppressLint("ObsoleteSdkInt")
    fun getLanguage(isShort: Boolean): String {
        val language = Locale.getDefault().language.lowercase()
        // Both forms start from the lowercased language code; the long form keeps only the text
        // before the first hyphen, so a code without a hyphen comes back unchanged.
        if (isShort) {
            return language
        }
        return language.split("-").first()
    }

    ///////////////////////////////////////////////////////////////////////////
    // internal code
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 当前应用的package info
     */
    private val packageInfo: PackageInfo?
        get() {
            val context = SdkCore.contextOf()
            return if (context != null) {
                // API 33 added the PackageInfoFlags overload; both branches request no extra
                // flags.
                if (Build.VERSION.SDK_INT < 33) {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                } else {
                    context.packageManager.getPackageInfo(
                        context.packageName, PackageManager.PackageInfoFlags.of(
                            0.toLong()
                        )
                    )
                }
            } else null
        }
}
