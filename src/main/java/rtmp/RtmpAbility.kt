package rtmp

import app.device7.Ability

/** CameraFeature.RTMP_STREAMING (32768): bit 16 of the video word VI, flag 80. */
internal fun Ability.supportsRtmp(): Boolean = flag80
