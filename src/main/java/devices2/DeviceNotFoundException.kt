/*
 * Device-not-found error; the two-argument form delegates with a null cause, and source is
 * prefixed verbatim to the message.
 */
package devices2

class DeviceNotFoundException : Exception {
    constructor(serialNumber: String, source: String) : this(serialNumber, null, source)
    constructor(serialNumber: String, cause: Throwable?, source: String) : super("${source}Device with serial number $serialNumber is not found!", cause)
    constructor(message: String) : super(message)
}
