/*
 * Serializable holder pairing a respTotal count with a list of UserCollection entries.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.UserCollectionList")
class UserCollectionList(
    val respTotal: Int,
    val collections: List<UserCollection>
)
