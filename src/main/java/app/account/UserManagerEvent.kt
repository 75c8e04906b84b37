package app.account

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Events that UserManager can emit
 */
@Serializable
@SerialName("com.melsatra.sdk.flutter.users.UserManagerEvent")
internal class UserManagerEvent(
    val eventType: UserManagerEventType,
    val reason: Int? = null,
)

/**
 * Types of events UserManager can emit
 */
@SerialName("com.melsatra.sdk.flutter.users.UserManagerEventType")
enum class UserManagerEventType {
    /**
     * Constants are encoded by name, so renaming one changes the serialized value.
     */
    SessionStarted,
    SessionEnding,
    SessionFinished,
}
