package app.device7

/** CameraFeature.DUAL_SENSOR (2048): bit 12 of the video word VI, flag 76. */
fun Ability.isDualLens(): Boolean = flag76
