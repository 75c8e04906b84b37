/*
 * Holds from and to strings and renders itself as JSON text through toString.
 */
package devices2

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class DeviceUpgradePatch(val from: String, val to: String) {
  /**
   * Uses the default Json, so from "a" and to "b" print as {"from":"a","to":"b"}.
   */
  override fun toString(): String = Json.encodeToString(this)
}
