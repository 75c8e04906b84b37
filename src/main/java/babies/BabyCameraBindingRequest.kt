package babies

import kotlinx.serialization.Serializable

/** Binds a camera to a baby. */
@Serializable
data class BabyCameraBindingRequest(val babyId: String, val serialNumber: String)

/** Unbinds a camera from a baby. */
@Serializable
data class BabyCameraUnbindingRequest(val babyId: String, val serialNumber: String)
