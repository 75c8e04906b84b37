/*
 * Subclass of IllegalStateException with an optional message that defaults to null.
 */
package app.device4

class DeviceStateException(message: String? = null) : IllegalStateException(message)
