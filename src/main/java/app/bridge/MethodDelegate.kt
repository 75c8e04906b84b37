/*
 * Registers a method channel under the given name.
 */
package app.bridge

interface MethodDelegate {
    fun register(name: String, methodChannel: MethodChannel)
}
