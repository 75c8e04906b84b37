/*
 * Serializable request naming an id, with delete false unless set; toString returns its
 * defaultJson encoding.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class DeleteCommunityPostRequest(val id: String, val delete: Boolean = false) {
  override fun toString() = defaultJson.encodeToString(this)
}
