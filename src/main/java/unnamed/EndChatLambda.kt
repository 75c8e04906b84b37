/*
 * Dispatches a suspendable shutdown step on kind: 0 logs, then ends the chat client, 1 just ends
 * it, and any other value releases both handles.
 */
package unnamed

class EndChatLambda(
    private val owner: ChatSession,   private val kind: Int
) {
    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> run {
                Log2.info(ChatSession::class.java, LogHelper.VERBOSE_INSTANCE, "end chat.", 2)
                owner.chatClient.value.end()
                // Kind 0 yields null, not Unit.
                null
            }
            1 -> run {
                owner.chatClient.value.end()
                Unit
            }
            else -> run {
                owner.primaryHandle.release()
                owner.secondaryHandle.release()
                Unit
            }
        }
    }
}
