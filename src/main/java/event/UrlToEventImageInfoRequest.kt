/*
 * Serializable request that carries a list of URLs.
 */
package event

import kotlinx.serialization.Serializable

@Serializable
class UrlToEventImageInfoRequest(
    val urls: List<String>,
)
