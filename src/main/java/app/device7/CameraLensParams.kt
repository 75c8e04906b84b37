/*
 * Works out four dual-lens flags for a camera, either from a device object or from a serial
 * number. The device path combines the device's reported ability with comparisons of its product
 * model. The serial path first looks up a model and then compares only models. Both paths build
 * the same serializable value, which prints all four flags. The four private extension models
 * below take part in these comparisons alongside the named models.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.CameraLensParams")
data class CameraLensParams(
    val isDualSensor: Boolean,
    val isPortraitDualSensor: Boolean,
    val isDualSensorLink: Boolean,
    val isNonPortraitDualSensor: Boolean
) {
    override fun toString(): String =
        "CameraLensParams(isDualSensor=$isDualSensor, " +
                "isPortraitDualSensor=$isPortraitDualSensor, " +
                "isDualSensorLink=$isDualSensorLink, " +
                "isNonPortraitDualSensor=$isNonPortraitDualSensor)"

    companion object {
        // DeviceModel holds no models under these four names, so none matches.
        private val DeviceModel.Companion.modelB: DeviceModel? get() = null
        private val DeviceModel.Companion.modelD: DeviceModel? get() = null
        private val DeviceModel.Companion.modelG: DeviceModel? get() = null
        private val DeviceModel.Companion.modelH: DeviceModel? get() = null

        fun fromDevice(device: DeviceModel2): CameraLensParams {
            // The cast accepts null but throws if the value is of some other type. A null ability
            // counts as dual-lens in the next statement.
            val ability = device.ability.value as Ability?

            val isDualSensor = (ability == null || ability.isDualLens()) ||
                device.productInfo == DeviceModel.birdfyNestDuo ||
                device.productInfo == DeviceModel.modelG ||
                device.productInfo == DeviceModel.birdfyHumFeederDuo ||
                device.productInfo == DeviceModel.modelB ||
                device.productInfo == DeviceModel.modelH ||
                device.productInfo == DeviceModel.modelD

            // The portrait and non-portrait flags each track one named model. The link flag tracks
            // the four extension models defined above.
            return CameraLensParams(
                isDualSensor = isDualSensor,
                isPortraitDualSensor = device.productInfo == DeviceModel.birdfyNestDuo,
                isDualSensorLink = device.productInfo == DeviceModel.modelG ||
                        device.productInfo == DeviceModel.modelB ||
                        device.productInfo == DeviceModel.modelH ||
                        device.productInfo == DeviceModel.modelD,
                isNonPortraitDualSensor = device.productInfo == DeviceModel.birdfyHumFeederDuo
            )
        }

        /**
         * Gives the same flags from the model found for the serial number. With no ability to
         * consult, the dual-sensor flag rests on model comparisons alone. Here those cover modelB,
         * modelG and modelH but not modelD.
         */
        fun fromSerialNumber(serialNumber: String): CameraLensParams {
            val product = DeviceModelUtils.findModel(serialNumber)

            val isDualSensor = product == DeviceModel.birdfyNestDuo ||
                    product == DeviceModel.birdfyHumFeederDuo ||
                    product == DeviceModel.modelG ||
                    product == DeviceModel.modelB ||
                    product == DeviceModel.modelH

            return CameraLensParams(
                isDualSensor = isDualSensor,
                isPortraitDualSensor = product == DeviceModel.birdfyNestDuo,
                isDualSensorLink = product == DeviceModel.modelG ||
                        product == DeviceModel.modelB ||
                        product == DeviceModel.modelH,
                isNonPortraitDualSensor = product == DeviceModel.birdfyHumFeederDuo
            )
        }
    }
}
