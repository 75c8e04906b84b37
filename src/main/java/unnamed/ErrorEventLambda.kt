/*
 * Event callbacks for an RTC event handler: most only log the reported codes, while the
 * token-expiry callback resolves the engine and channel before refreshing the token.
 */
package unnamed

/**
 * A code with no matching entry yields a null name, so the message reads "null(code)".
 */
internal fun encryptionError(owner: AgoraRtcEventHandler, code: Int) =
    owner.logger.logError("Encryption error: ${EncryptionError.entries.find { it.code == code }?.name}($code)")

internal fun agoraError(owner: AgoraRtcEventHandler, code: Int) = owner.logger.logError("Agora error: code=$code")

internal fun firstLocalAudioFrame(
    owner: AgoraRtcEventHandler,
    elapsedMs: Int
) = owner.logger.logInfo("First local audio frame published: elapsedMs=$elapsedMs")

/**
 * Looks up the entry by its type field, whereas encryption errors match on code.
 */
internal fun permissionError(owner: AgoraRtcEventHandler, code: Int) =
    owner.logger.logError("Permission error: ${PermissionError.entries.find { it.type == code }?.name}($code)")

internal suspend fun refreshTokenOnExpiry(owner: AgoraRtcEventHandler) {
    // The refresh runs only when both the engine and the channel resolve, and each missing one
    // logs its own warning.
    val (engine: EngineHandle?, connection: ChannelHandleInfo?) = owner.resolveConnection(null)
    if (engine == null) {
        owner.logger.logWarning("Refresh token failed: engine is null (token expired)")
        return
    }
    if (connection == null) {
        owner.logger.logWarning("Refresh token failed: channel is null (token expired)")
        return
    }

    owner.refreshToken(connection)
}
