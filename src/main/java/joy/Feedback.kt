/*
 * A serializable holder for one optional rating string, which defaults to null.
 */
package joy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.joy.Feedback")
class Feedback(val rating: String? = null)
