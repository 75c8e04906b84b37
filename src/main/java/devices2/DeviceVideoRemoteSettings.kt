package devices2

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import iot.shadow.mergeValue
import merge.MergeRule

/**
 * copy(other, rule) keeps only mode, so supportModes is always null in its result.
 */
@Serializable
class DeviceVideoRemoteSettings(
  var mode: String? = null,
  val supportModes: Map<String, String>? = null,
) {
  /**
   * toString emits JSON using the shared JsonDefaults.json settings.
   */
  override fun toString(): String = JsonDefaults.json.encodeToString(this)

  // Builds a new instance whose mode is merged from this and the other settings
  fun copy(other: DeviceVideoRemoteSettings? = null, rule: MergeRule<String?>? = null): DeviceVideoRemoteSettings =
    DeviceVideoRemoteSettings(mode = mergeValue(this, other, { it.mode }, rule))
}
