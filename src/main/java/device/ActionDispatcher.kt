/*
 * Feeds each of a device model's abilities, tagged with the model's serial number and the value's
 * own key, to a suspending callback.
 */
package device

import app.device7.DevicePropertyKey
import app.device7.DeviceModel2
import app.device7.StoredValue

internal abstract class ActionDispatcher {

    companion object {

        internal suspend fun dispatchAll(
            model: DeviceModel2,
            action: suspend (String, DevicePropertyKey, StoredValue<*>) -> Unit
        ) {
            // The actions run in sequence, and each one finishes before the next one starts.
            model.abilities.forEach { value: StoredValue<*> ->
                action(model.serialNumber, value.key, value)
            }
        }
    }
}
