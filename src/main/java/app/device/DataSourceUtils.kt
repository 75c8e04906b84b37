/*
 * Extension helpers: two no-op property read and write callbacks that discard their arguments, and
 * a data source operation that always throws ReadOnlyFieldException.
 */
package app.device

import app.device.props.PropertyHandler
import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.device7.ReadOnlyFieldException

fun PropertyHandler<*, *>.ignoreWrite(
    data: Any,
    device: DeviceModel2
) {
}

fun PropertyHandler<*, *>.ignoreRead(
    device: DeviceModel2,
    data: Any
) {
}

fun BaseDataSource<*>.unsupportedOperation(
    device: DeviceModel2,
    data: Any
): Nothing {
    throw ReadOnlyFieldException(device.serialNumber, data::class.simpleName)
}
