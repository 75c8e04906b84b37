package app.device2

import kotlinx.serialization.Serializable

/**
 * The steps of a device binding in the order they are reached: a step's ordinal is the a4x bind
 * step number, and the later of two steps is the greater.
 */
@Serializable
enum class BindingStep { SEARCHING_DEVICE, FOUND_DEVICE, REGISTERED_TO_USER, DEVICE_INITIALIZED, COMPLETE }
