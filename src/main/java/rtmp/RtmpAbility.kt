package rtmp

import app.device7.Ability

/** No flag enum names RTMP streaming, so it reads false (README, D section). */
internal fun Ability.supportsRtmp(): Boolean = false
