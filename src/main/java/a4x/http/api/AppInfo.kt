/*
 * Describes the calling app inside request bodies; every field except tenantId has a default,
 * taken from DeviceInfo or a fixed value and read again at each construction.
 */
package a4x.http.api

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.device3.DeviceInfo

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xRequestAppInfo")
class AppInfo(
    @Required val bundle: String = DeviceInfo.packageName, // Bundle为包名
    @Required val channelId: Int = 1000, // 渠道号
    @Required val appBuild: String = "online-build", // App构建
    @Required val appName: String = DeviceInfo.getAppName(), // App应用名称
    val tenantId: String, // 租户Id
    @Required val countlyId: String = "", // 埋点ID
    @Required val version: Long = DeviceInfo.versionCode, // 当前app的数字版本号
    @Required val appType: String = DeviceInfo.osName,
    @Required val versionName: String = DeviceInfo.versionName, // 版本名称
    @Required val env: String = "prod-k8s",
    @Required val timeZone: String = "", // 时区
)
