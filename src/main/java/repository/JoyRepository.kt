package repository

import blog.PageRequest
import joy.JoyAnswerFeedbackReq
import joy.JoyAudioToTextReq
import joy.JoyChatAnswer
import joy.JoyChatQuery
import joy.JoyConversationListRequest
import joy.JoyMessageListRequest
import sdk.SdkCore

/** The joy chat and bird blog calls the joy manager makes, on the service hub's chat API. */
object JoyRepository {
    /** The chat API, once the account's JWT is the joy token that its requests carry. */
    private suspend fun api() = SdkCore.serviceHub.chats.also { auth.joyToken = SdkCore.jwtTokenCache.getToken(null)?.token }

    suspend fun listBirdBlog(request: PageRequest) = api().listBirdBlog(request)

    suspend fun askJoy(query: JoyChatQuery, callback: (JoyChatAnswer) -> Unit) = api().askJoy(query, callback)

    suspend fun uploadFile(filePath: String) = api().uploadFile(filePath)

    suspend fun getConversationMessages(request: JoyMessageListRequest) = api().listMessages(request)

    suspend fun listConversations(request: JoyConversationListRequest) = api().listConversations(request)

    // ChatApi.getConversation sends the DELETE of the conversation.
    suspend fun deleteConversation(conversationId: String) = api().getConversation(conversationId)

    suspend fun feedbackAnswer(request: JoyAnswerFeedbackReq) = api().sendFeedback(request)

    suspend fun stopAnswer(taskId: String) = api().stopMessage(taskId)

    suspend fun askChatSuggestion(messageId: String) = api().getSuggestedReplies(messageId)

    suspend fun textToAudio(request: JoyAudioToTextReq) = api().textToAudio(request)

    suspend fun audioToText(filePath: String) = api().audioToText(filePath)
}
