/*
 * Builds a WeChat send-message request, lets the API wrapper fill it for the session, sets the
 * media message, then sends it with the callback.
 */
package unnamed

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

private class WeChatShareJob(
    private val sender: WeChatApi,
    private val session: Session,
    private val shareMessage: WXMediaMessage,
    private val target: Callback
) {
    suspend fun invokeSuspend() {
        SendMessageToWX.Req().also {
            sender.fillRequest(session, it, shareMessage)
            it.message = shareMessage
            sender.sendRequest(target, it)
        }
    }
}
