/*
 * Serializable settings record holding an id, an enable flag and an integer trigger time.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class NPSConfig(val npsId: String, val enable: Boolean, val triggerTime: Int)
