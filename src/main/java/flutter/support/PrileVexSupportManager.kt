/*
 * Connects a chat client and a meeting controller to a method channel and two event channels. Each
 * registered handler reads a map of arguments from the method channel, decodes any JSON-string
 * fields, calls the chat client, the meeting controller or the support service, and returns a JSON
 * string, a plain string, null or Unit. Chat callbacks go out on eventChannel wrapped in
 * ChatClientCallbackData, and meeting listener callbacks go out on meetingEventChannel as an
 * {"event","data"} object. The meetingEnded flag is shared by startMeeting and endMeeting, so an
 * end request that arrives while the meeting token is being fetched stops the session from
 * starting. registerHandlers has to run before the channel can dispatch calls here, and
 * unregisterHandlers removes the same names and closes both event channels.
 */
package flutter.support

import api.support.CustomerFeedRequest
import api.support.UploadUserOperationRequest
import api.support.UserOperationRecord
import app.attendee.MeetingSessionAttendeeInfo
import app.audio.listener.MeetingAudioStatus
import app.audio.listener.MeetingSessionConnectionHealth
import app.audio.listener.SessionListener
import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey
import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.devicesettings.DispatchProvider
import app.network.ErrorCode
import audio.AudioRouteManager
import sdk.SdkCore
import chat.ChatClient
import chat.ChatClientAttachmentMessage
import chat.ChatClientEvent
import chat.ChatClientMessage
import chat.ChatClientState
import chat.ChatEventListener
import chat.ChatMessageSentRecord
import chat.ChatSessionRepository
import chat.ContentType
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import logging.Logger
import meeting.MeetingController

/**
 * Acts both as a route module whose handlers are added and removed by name, and as a
 * cache-clearable object that ends the chat when the cache is cleared.
 */
@OptIn(DelicateCoroutinesApi::class)
class PrileVexSupportManager : RouteModule, CacheClearable {

    private val methodChannel = MethodChannel("nv_support_manager")
    private val eventChannel = EventChannel("nv_support_manager_event")
    /**
     * Meeting events use their own channel instead of eventChannel, so a receiver can tell meeting
     * traffic from chat traffic by channel alone, without reading a type field.
     */
    internal val meetingEventChannel = EventChannel("nv_support_manager_meeting_event")
    // meeting end flag
    private var meetingEnded = false

    /**
     * Built on first access, which can come from any chat handler or from clearCache. The single
     * listener inside it forwards agent messages, agent events, state changes and attachments, and
     * only logs the customer-side confirmations.
     */
    private val client by lazy {
        ChatClient(object : ChatEventListener {

            // The message is encoded twice: first to a JSON string, then placed as the payload
            // string in the outer record. For example,
            // {"type":"ReceivedMessage","payload":"{...}"} means the receiver must decode the
            // payload a second time.
            override fun onAgentMessage(client: ChatClient, message: ChatClientMessage) {
                Logger.info("received remote message ${Json.encodeToString(message)}")
                // Sending happens in a coroutine on GlobalScope, so the callback returns without
                // waiting. Separate launches are not ordered against each other, so two events
                // that arrive close together can reach the channel in either order.
                GlobalScope.launch {
                    eventChannel.send(
                        Json.encodeToString(
                            ChatClientCallbackData(
                                ChatClientCallbackDataType.ReceivedMessage,
                                Json.encodeToString(message)
                            )
                        )
                    )
                }
            }

            // Confirmation that an outgoing customer message succeeded is only logged and never
            // sent to the event channel.
            override fun onCustomerMessage(client: ChatClient, message: ChatClientMessage) {
                Logger.info("send message succeeded ${Json.encodeToString(message)}")
            }

            override fun onAgentEvent(client: ChatClient, event: ChatClientEvent) {
                Logger.info("received remote event ${Json.encodeToString(event)}")
                GlobalScope.launch {
                    eventChannel.send(
                        Json.encodeToString(
                            ChatClientCallbackData(
                                ChatClientCallbackDataType.ReceivedEvent,
                                Json.encodeToString(event)
                            )
                        )
                    )
                }
            }

            override fun onCustomerEvent(client: ChatClient, event: ChatClientEvent) {
                Logger.info("send event succeeded ${Json.encodeToString(event)}")
            }

            // The payload is a JSON object with "from" and "to" keys, each holding the encoded
            // client state.
            override fun onStatusChanged(client: ChatClient, from: ChatClientState, to: ChatClientState) {
                Logger.info("client state changed from $from to $to")
                GlobalScope.launch {
                    eventChannel.send(
                        Json.encodeToString(
                            ChatClientCallbackData(
                                ChatClientCallbackDataType.ClientStateChange,
                                Json.encodeToString(mapOf("from" to from, "to" to to))
                            )
                        )
                    )
                }
            }

            override fun onAttachment(client: ChatClient, attachment: ChatClientAttachmentMessage) {
                Logger.info("received remote attachment ${Json.encodeToString(attachment)}")
                GlobalScope.launch {
                    eventChannel.send(
                        Json.encodeToString(
                            ChatClientCallbackData(
                                ChatClientCallbackDataType.ReceivedAttachment,
                                Json.encodeToString(attachment)
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * Created on the first meeting handler call and kept for the life of this object, so later
     * sessions reuse the same controller.
     */
    private val meetingManager by lazy { MeetingController() }

    /**
     * Returns a new listener on each call. startMeetingHandler builds one per meeting and passes
     * it to the controller, and every callback in it pushes to meetingEventChannel.
     */
    private fun meetingListener(): SessionListener {
        return object : SessionListener {
            // meeting end
            override fun onMeetingEnd(reason: String) {
                Logger.info("onMeetingEnd reason:$reason")
                // Both values are turned into JsonElement, so the map has one value type and can
                // be encoded directly. For example, a reason "timeout" becomes
                // {"event":"onMeetingEnd","data":"timeout"}.
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onMeetingEnd"),
                    "data" to Json.encodeToJsonElement(reason)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            // on attendee leave
            override fun onAttendeeLeft(attendeeInfo: MeetingSessionAttendeeInfo) {
                Logger.info("onMeeting attendee:${attendeeInfo.attendeeId} leaved")
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onAttendeeLeft"),
                    "data" to Json.encodeToJsonElement(attendeeInfo)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            // on attendee join
            override fun onAttendeeJoin(attendeeInfo: MeetingSessionAttendeeInfo) {
                Logger.info("onMeeting attendee:${attendeeInfo.attendeeId} join")
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onAttendeeJoin"),
                    "data" to Json.encodeToJsonElement(attendeeInfo)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            // mute
            override fun onMute(attendeeInfo: MeetingSessionAttendeeInfo) {
                Logger.info("onMute attendee:${attendeeInfo.attendeeId}")
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onMute"),
                    "data" to Json.encodeToJsonElement(attendeeInfo)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            // unmute
            override fun onUnMute(attendeeInfo: MeetingSessionAttendeeInfo) {
                Logger.info("onUnmute attendee:${attendeeInfo.attendeeId}")
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onUnMute"),
                    "data" to Json.encodeToJsonElement(attendeeInfo)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            // audio status
            override fun onMeetingAudioStatusChanged(status: MeetingAudioStatus) {
                Logger.info("onMeetingAudioStatusChanged $status")
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onMeetingAudioStatusChanged"),
                    "data" to Json.encodeToJsonElement(status)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            override fun onConnectionHealthChanged(health: MeetingSessionConnectionHealth) {
                Logger.info("onConnectionHealthChanged, health:$health")
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onConnectionHealthChanged"),
                    "data" to Json.encodeToJsonElement(health)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }

            /**
             * Unlike the other callbacks this one is not logged. It is also called directly by
             * startMeetingHandler to report the headset state before the session starts.
             */
            override fun onHeadsetConnectionStatusChanged(connected: Boolean) {
                val map = mapOf(
                    "event" to Json.encodeToJsonElement("onHeadsetConnectionStatusChanged"),
                    "data" to Json.encodeToJsonElement(connected)
                )
                GlobalScope.launch {
                    meetingEventChannel.send(Json.encodeToString(map))
                }
            }
        }
    }

    /**
     * "attributes" arrives as a JSON string, not a map, and is decoded into a string map. A
     * missing value becomes an empty map. Malformed JSON, or arguments of an unexpected type,
     * throw out of the handler. The handler always answers null.
     */
    private val startChatHandler: suspend (Any?) -> Any? = { args ->
        val map = args as Map<String, Any?>?
        val attributesRaw = map?.get("attributes") as String?
        val attributes: Map<String, String>? = attributesRaw?.let { Json.decodeFromString<Map<String, String>?>(it) }
        val contactFlowId = map?.get("contactFlowId") as String?

        Logger.info("start chat with attributes $attributesRaw", tag = this::class.simpleName)
        client.startChat(
            ChatSessionRepository.startSession(
                contactFlowId,
                attributes = ChatClient.buildAttributes(attributes ?: mapOf())
            )
        )
        null
    }

    /**
     * A null or blank message is not sent. It returns a record built from -1 and an empty string,
     * so the caller still gets a parsable result instead of an error.
     */
    private val sendMsgHandler: suspend (Any?) -> Any? = handler@{ args ->
        val content = (args as Map<String, Any?>?)?.get("message") as String?
        if (content.isNullOrBlank()) {
            return@handler Json.encodeToString(ChatMessageSentRecord(-1L, ""))
        }
        Json.encodeToString(client.sendMessage(content, ContentType.Text))
    }

    /**
     * An event name that ContentType.fromName maps to Unknown returns the same -1 record as a
     * blank message. messageId may be null and is passed to sendEvent as it is.
     */
    private val sendEventHandler: suspend (Any?) -> Any? = handler@{ args ->
        val event = ContentType.fromName((args as Map<String, Any?>?)?.get("event") as String?)
        val messageId = (args as Map<String, Any?>?)?.get("messageId") as String?
        if (event == ContentType.Unknown) {
            return@handler Json.encodeToString(ChatMessageSentRecord(-1L, ""))
        }
        Json.encodeToString(client.sendEvent(event, messageId))
    }

    /**
     * Unlike sendMsg, a blank path throws an InvalidParam error instead of returning a sentinel.
     * The attachment info is returned as JSON for the caller to use before calling sendAttachment.
     */
    private val applyForUploadAttachmentInfoHandler: suspend (Any?) -> Any? = { args ->
        val path = (args as Map<String, Any?>?)?.get("path") as String?
        if (path.isNullOrBlank()) throw ErrorCode.InvalidParam.generateException("path should not be empty")
        Json.encodeToString(client.applyAttachmentInfo(path))
    }

    /**
     * Returns the JSON encoding of Unit rather than null, so the caller always gets a string once
     * the send completes.
     */
    private val sendAttachmentHandler: suspend (Any?) -> Any? = { args ->
        val attachmentId = (args as Map<String, Any?>?)?.get("attachmentId") as String?
        if (attachmentId.isNullOrBlank()) throw ErrorCode.InvalidParam.generateException("attachmentId should not be empty")
        client.sendAttachment(attachmentId)
        Json.encodeToString(Unit)
    }

    /**
     * Returns the state's toString text, not JSON, unlike the state that onStatusChanged pushes on
     * the event channel.
     */
    private val getStateHandler: suspend (Any?) -> Any? = { _ ->
        client.getStatus().toString()
    }

    /**
     * Returns the client's URL result directly, without JSON encoding.
     */
    private val getAttachmentHandler: suspend (Any?) -> Any? = { args ->
        val attachmentId = (args as Map<String, Any?>?)?.get("attachmentId") as String?
        if (attachmentId.isNullOrBlank()) throw ErrorCode.InvalidParam.generateException("attachmentId should not be empty")
        client.getAttachmentUrl(attachmentId)
    }

    /**
     * A null limit or nextToken is passed through unchanged, leaving paging defaults to
     * getChatHistory.
     */
    private val getHistoryHandler: suspend (Any?) -> Any? = { args ->
        val limit = (args as Map<String, Any?>?)?.get("limit") as Int?
        val nextToken = (args as Map<String, Any?>?)?.get("nextToken") as String?
        Json.encodeToString(client.getChatHistory(maxResults = limit, nextToken = nextToken))
    }

    /**
     * Feedback is sent only when initialContactId is non-blank and satisfaction is present;
     * otherwise the handler silently does nothing. Service errors are logged and swallowed, so the
     * caller gets Unit either way.
     */
    private val customerFeedbackHandler: suspend (Any?) -> Unit = { args ->
        val map = args as Map<String, Any?>?
        val initialContactId = map?.get("initialContactId") as String?
        val score = map?.get("satisfaction") as Int?
        val description = map?.get("feedback") as String?
        if (!initialContactId.isNullOrBlank() && score != null) {
            // The network call is moved to Dispatchers.IO inside the try, so failures raised there
            // are caught by the handler below.
            try {
                withContext(Dispatchers.IO) {
                    SdkCore.serviceHub.supportService.submitFeedback(CustomerFeedRequest(initialContactId, score, description))
                }
            } catch (e: Exception) {
                Logger.error("customer feedback failed", e)
            }
        }
        Unit
    }

    /**
     * Both initialContactId and a non-blank records string are required, or nothing is uploaded.
     */
    private val uploadUserOperationRecordsHandler: suspend (Any?) -> Unit = { args ->
        val map = args as Map<String, Any?>?
        val initialContactId = map?.get("initialContactId") as String?
        val recordsJson = map?.get("records") as String?
        if (!initialContactId.isNullOrBlank() && !recordsJson.isNullOrBlank()) {
            try {
                // Decoding happens inside the try, so malformed records JSON is logged like a
                // failed upload and never reaches the caller.
                val recList = Json.decodeFromString<MutableList<UserOperationRecord>>(recordsJson)

                withContext(Dispatchers.IO) {
                    SdkCore.serviceHub.supportService.recordPageView(UploadUserOperationRequest(initialContactId, recList))
                }
            } catch (e: Exception) {
                Logger.error("upload user operation record failed", e)
            }
        }
        Unit
    }

    /**
     * The flag is reset first, and the headset state is reported before the token request.
     * Example: startMeeting begins fetching the token, endMeeting sets meetingEnded to true, the
     * fetch returns, the check sees true, and the handler returns null without starting a session.
     */
    private val startMeetingHandler: suspend (Any?) -> Any? = { args ->
        meetingEnded = false
        val map = args as Map<String, Any?>?
        val attrs = map?.get("attributes") as String?
        val attributes: Map<String, String>? = attrs?.let { Json.decodeFromString<Map<String, String>?>(it) }
        val contactFlowId = map?.get("contactFlowId") as String?
        Logger.info("start meeting with attributes $attrs", tag = this::class.simpleName)
        val listener = meetingListener()
        listener.onHeadsetConnectionStatusChanged(AudioRouteManager.hasExternalDevice())
        val token = ChatSessionRepository.fetchWebrtcToken(contactFlowId, ChatClient.buildAttributes(attributes ?: mapOf()))
        if (!meetingEnded) {
            // The session result is returned to the caller as JSON.
            Json.encodeToString(meetingManager.startSession(token, listener))
        } else {
            null
        }
    }

    /**
     * The flag is set before endSession, so a startMeeting that is still waiting on its token sees
     * it and skips starting.
     */
    private val endMeetingHandler: suspend (Any?) -> Any? = { _ ->
        meetingEnded = true
        Logger.info("end meeting.", tag = this::class.simpleName)
        meetingManager.endSession()
        null
    }

    /**
     * A missing or non-boolean-null mute value leaves the mute state unchanged.
     */
    private val setMeetingLocalMuteHandler: suspend (Any?) -> Any? = { args ->
        val mute = (args as Map<String, Any?>?)?.get("mute") as Boolean?
        mute?.let { meetingManager.setMuteInternal(it) }
        null
    }

    /**
     * A missing "on" value leaves the audio mode unchanged.
     */
    private val setMeetingSpeakerHandler: suspend (Any?) -> Any? = { args ->
        val on = (args as Map<String, Any?>?)?.get("on") as Boolean?
        on?.let { meetingManager.updateAudioMode(on) }
        null
    }

    /**
     * Always returns null; any error from endChat is thrown to the caller.
     */
    private val endChatHandler: suspend (Any?) -> Any? = { _ ->
        Logger.info("end chat.", tag = this::class.simpleName)
        client.endChat()
        null
    }

    /**
     * Registers fifteen handlers under their channel method names. The same fifteen names are
     * listed again in unregisterHandlers, so any name added or renamed here must be changed in
     * both places.
     */
    override fun registerHandlers() {
        for ((key, value) in mapOf(
            "startChat" to startChatHandler,
            "endChat" to endChatHandler,
            "sendMsg" to sendMsgHandler,
            "sendEvent" to sendEventHandler,
            "applyForUploadAttachmentInfo" to applyForUploadAttachmentInfoHandler,
            "sendAttachment" to sendAttachmentHandler,
            "getState" to getStateHandler,
            "getAttachment" to getAttachmentHandler,
            "getHistory" to getHistoryHandler,
            "uploadUserOperationRecords" to uploadUserOperationRecordsHandler,
            "customerFeedback" to customerFeedbackHandler,
            "startMeeting" to startMeetingHandler,
            "endMeeting" to endMeetingHandler,
            "setMeetingLocalMute" to setMeetingLocalMuteHandler,
            "setMeetingSpeaker" to setMeetingSpeakerHandler
        )) {
            methodChannel.addMethodHandler(key, value)
        }
        // Lets the registry call clearCache on this object for the SDK repository. The matching
        // unregister is in unregisterHandlers.
        CacheRegistry.register(SdkCore.repository, this)
    }

    fun onIdle() {
    }

    override fun unregisterHandlers() {
        listOf("startChat", "endChat", "sendMsg", "sendEvent", "applyForUploadAttachmentInfo", "sendAttachment", "getState", "getAttachment", "getHistory", "uploadUserOperationRecords", "customerFeedback", "startMeeting", "endMeeting", "setMeetingLocalMute", "setMeetingSpeaker").forEach {
            methodChannel.removeMethodHandler(it)
        }
        // The channels are closed on the main dispatcher in a separate coroutine, so this method
        // returns before they are closed.
        GlobalScope.launch(DispatchProvider.main()) {
            eventChannel.close()
            meetingEventChannel.close()
        }
        CacheRegistry.unregister(SdkCore.repository, this)
    }

    /**
     * The logout reason is not used. The chat is ended asynchronously, and any meeting session is
     * left as it is.
     */
    override fun clearCache(reason: LoginStateKey.LogoutReason) {
        GlobalScope.launch {
            client.endChat()
        }
    }

    /**
     * The fixed SerialName keeps the serialized type name independent of this class's package and
     * name. payload holds an already-encoded JSON string.
     */
    @Serializable
    @SerialName("com.melsatra.sdk.flutter.support.PrileVexSupportManager.ChatClientCallbackData")
    data class ChatClientCallbackData(
        val type: ChatClientCallbackDataType,
        val payload: String
    )

    @Serializable
    @SerialName("com.melsatra.sdk.flutter.support.PrileVexSupportManager.ChatClientCallbackDataType")
    enum class ChatClientCallbackDataType {
        /**
         * The constant names are written as strings in the type field, so renaming one changes
         * what receivers see.
         */
        ClientStateChange,
        ReceivedMessage,
        ReceivedEvent,
        ReceivedAttachment,
    }
}
