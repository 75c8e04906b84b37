/*
 * Internal wrapper around a mutable map that takes null keys and values and gets a new empty map
 * per instance.
 */
package app.device2

internal class MapHolder(
  val map: MutableMap<Any?, Any?> = mutableMapOf()
)
