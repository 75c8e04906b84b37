/*
 * Carries one NPS report keyed by npsId; every other field defaults to null, so it may be omitted
 * when decoding. toString is hand-written and prints NPSReport, not the class name.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.melsatra.sdk.http.api.users.NPSReport")
@Serializable
data class NpsReport(
    val npsId: String,
    val popup: Boolean? = null,
    val close: Boolean? = null,
    val score: Int? = null,
    val disappoint: String? = null,
    val improve: String? = null,
    val likeAbout: String? = null,
    val extra: String? = null
) {
    override fun toString() =
        "NPSReport(npsId=$npsId, popup=$popup, close=$close, score=$score, disappoint=$disappoint, " +
            "improve=$improve, likeAbout=$likeAbout, extra=$extra)"
}
