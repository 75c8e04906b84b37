/*
 * Gives PushRegistry an initialize step that only creates channels.
 */
package app.notification

fun PushRegistry.initialize() {
    createChannels()
}
