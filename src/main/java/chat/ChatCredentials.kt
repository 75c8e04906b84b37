/*
 * Read-only holder for a participant token, its expiry, identity, region and optional note.
 */
package chat

class ChatCredentials(
    val token: String,
    val expiresAt: Long,
    val participantId: String,
    val participantRegion: String,
    val note: String?,
)
