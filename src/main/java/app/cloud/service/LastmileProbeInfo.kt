package app.cloud.service

import kotlinx.serialization.Serializable

/** The extra block of a plan; its fields are read by no caller, so decoding skips them. */
@Serializable
class LastmileProbeInfo
