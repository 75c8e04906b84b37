/*
 * A module with paired calls that register and unregister its handlers.
 */
package app.bridge

interface RouteModule {
    fun registerHandlers()
    fun unregisterHandlers()
}
