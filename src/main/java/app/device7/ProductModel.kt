/*
 * Serializable product description with identifiers, config keys, id prefixes and features.
 * toString renders it as JSON using the shared default settings, and two flags test the
 * manufacturer.
 */
package app.device7

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.device.ProductModel")
data class ProductModel(
    val code: String,
    val name: String,
    val displayName: String? = null,
    // serialized under the misspelled key
    @SerialName("menufacturer")
    val manufacturer: String,
    val modelName: String,
    val modelKey: String,
    val configKey: String,
    val bleConfigKey: String? = null,
    val productType: String? = null,
    val idPrefixes: List<String> = ArrayList(),
    val features: List<String> = ArrayList(),
) {
    /**
     * Exact, case-sensitive match against manufacturer, so any other spelling gives false.
     */
    val isAddx: Boolean
        get() = this.manufacturer == "Addx"

    val isNetvue: Boolean
        get() = this.manufacturer == "Netvue"

    override fun toString(): String =
        JsonDefaults.defaultJson.encodeToString(this)

    companion object
}
