/*
 * Signals a write to a read-only property; a null name prints as "null".
 */
package app.device7

public class ReadOnlyFieldException(serialNumber: String, propertyName: String?) :
    DeviceException("$propertyName is read-only for $serialNumber!")
