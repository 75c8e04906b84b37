/*
 * Pairs each notification event kind with the raw string it arrives as.
 */
package app.community

enum class NotificationEventType(val value: String) {
    PostLiked("like"),
    PostCommented("comment"),
    CommentLiked("commentLike"),
    CommentReplied("commentReply"),
    Follow("follow");

    companion object {
        fun findByValue(eventType: String): NotificationEventType? {
            // The match is exact and case-sensitive, and an unknown string gives null instead of
            // throwing.
            return entries.find { it.value == eventType }
        }
    }
}
