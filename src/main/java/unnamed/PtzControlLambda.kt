/*
 * Handles pan-tilt and light player commands. Each checks the command type, warns and returns on a
 * mismatch, logs the values, and sends a payload to the client with 30000L.
 */
package unnamed

internal suspend fun ptzControl(controller: ConnectionSession, command: PlayerCommand) {
    val logger = controller.logger
    if (command !is PtzMove) {
        logger.logWarning("Unknown ptz command $command!")
        return
    }

    // Destructuring skips the first component and takes x and y from the second and third.
    val (_, x, y) = command
    logger.logInfo("Control ptz x=$x, y=$y.")
    controller.context.client.controlPtz(PtzPayload(x, y), 30000L)
}

internal suspend fun lightControl(controller: ConnectionSession, command: PlayerCommand) {
    val logger = controller.logger
    if (command !is LightCommand) {
        logger.logWarning("Unknown light command $command!")
        return
    }

    // Only the second component, on, goes into the payload.
    val (_, on) = command
    logger.logInfo("Control light on=$on.")
    controller.context.client.controlLight(LightPayload(on), 30000L)
}
