/*
 * Holds an event description's raw fields for kotlinx serialization; every property is nullable
 * and defaults to null, so absent keys decode as null.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed apart from the Kotlin package; alarmID and alarmId are separate
 * properties, each filled only from its own key.
 */
@Serializable
@SerialName("com.melsatra.sdk.event.RawEventDescription")
data class RawEventDescription(
    val alarmID: String? = null,
    val alarmId: String? = null,
    val content: Int? = null,
    val aiLabels: Map<String, List<AiDetectedLabel>>? = null,
    val recordUrl: String? = null,
    val period: Int? = null,
    val answered: Boolean? = null,
    val expireDays: Int? = null,
    val bucket: String? = null,
    val audioFileKey: String? = null,
    val videoFileKey: String? = null,
    val recordDir: String? = null,
    val msgStartTime: Long? = null,
    val msgEndTime: Long? = null,
    val visitorName: String? = null,
    val callTargetName: String? = null,
    val imageDir: String? = null,
)
