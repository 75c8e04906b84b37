package rtmp

import app.device7.Ability

/** No flag enum names RTMP streaming, so it reads false. */
internal fun Ability.supportsRtmp(): Boolean = false
