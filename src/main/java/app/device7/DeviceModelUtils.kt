/*
 * Maps serial number strings to device models and derived categories. findModel matches a string's
 * first four characters against each model's prefixes, and the device type and Birdfy checks build
 * on its result. The DeviceModelUtils object forwards to these extension functions for callers
 * that want plain function calls.
 */
package app.device7

import files.isAicId

/**
 * Unlike findModel, this accepts an a4x prefix found anywhere in the string, not only in the first
 * four characters.
 */
internal fun String.isKnownModel() = if (this.isAicId) true else {
    DeviceModel.getAllModels().any { model -> model.a4xPrefixes.any { prefix -> this.contains(prefix) } }
}

internal fun DeviceModel.isSpecialModel() = when (this) {
    DeviceModel.peekababy -> true
    DeviceModel.peekababyCam -> true
    else -> false
}

internal fun DeviceModel.isBirdfy() = this.productType == ProductLine.Birdfy || this.isBirdfyNest()
internal fun String.isBirdfyModel() = this.findModel().isBirdfy()
internal fun DeviceModel.isBirdfyNest() = this.productType == ProductLine.BirdfyNest

internal fun String.getDeviceType(): CameraType {
    if (this.isAicId) {
        return CameraType.BatteryCamera
    }
    return this.findModel().toDeviceType()
}

/**
 * Strings of four characters or fewer give unknown. "ABCDE" looks up the prefix "ABCD", and when
 * no model lists it the result is also unknown.
 */
internal fun String.findModel(): DeviceModel = if (length <= 4) {
    DeviceModel.unknown
} else {
    val prefix = this.substring(0, 4)
    DeviceModel.getAllModels().firstOrNull { model -> model.allPrefixes.contains(prefix) } ?: DeviceModel.unknown
}

/** The call form [app.device.property.AbilityHandler] uses. */
object DeviceModelUtils {
    fun findModel(serialNumber: String): DeviceModel = serialNumber.findModel()
    fun isKnownModel(serialNumber: String): Boolean = serialNumber.isKnownModel()
    fun isBirdfy(model: DeviceModel): Boolean = model.isBirdfy()
    fun isBirdfyModel(serialNumber: String): Boolean = serialNumber.isBirdfyModel()

    /** No model table says which models are the latest, so none is. */
    fun isLatestModel(model: DeviceModel): Boolean = false
}
