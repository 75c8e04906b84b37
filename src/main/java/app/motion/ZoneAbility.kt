package app.motion

import app.device7.Ability

/** CameraCapability.MOTION_DETECTION_ZONE (16): bit 5 of the camera word CN2, flag 37. */
internal val Ability.isZoneSupported: Boolean get() = flag37

/** No flag enum names the second and third zone abilities, so they read false. */
internal val Ability.isZone2Supported: Boolean get() = false
internal val Ability.isZone3Supported: Boolean get() = false
