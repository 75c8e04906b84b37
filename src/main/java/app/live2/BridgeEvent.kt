/*
 * Serializable base class that the bridge's event types extend, so they can be encoded
 * polymorphically.
 */
package app.live2

import kotlinx.serialization.Serializable

@Serializable
abstract class BridgeEvent
