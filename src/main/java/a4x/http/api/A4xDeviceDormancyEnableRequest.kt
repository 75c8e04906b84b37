/*
 * Serializable request that sets the dormancy switch of the device with the given serial number.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is set explicitly, so it does not depend on this Kotlin package.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceDormancyEnableRequest")
class A4xDeviceDormancyEnableRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    val serialNumber: String,
    val dormancySwitch: Int,
) : A4xBaseRequest()
