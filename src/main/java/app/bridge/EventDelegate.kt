/*
 * Registers an event channel under the given name.
 */
package app.bridge

interface EventDelegate {
    fun register(name: String, eventChannel: EventChannel)
}
