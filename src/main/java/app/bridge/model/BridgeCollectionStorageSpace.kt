/*
 * Pairs an optional collection storage space with a ReturnResult; the serial name and toString
 * both use a fixed name that differs from the Kotlin class name.
 */
package app.bridge.model

import app.cloud.service.CollectionStorageSpace
import app.network.ReturnResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.service.PrileVexServiceCollectionStorageSpace")
data class BridgeCollectionStorageSpace(
    val data: CollectionStorageSpace? = null,
    val result: ReturnResult,
) {
    override fun toString(): String = "PrileVexServiceCollectionStorageSpace(data=$data, result=$result)"

    companion object
}
