package app.collection

import api.moments.GenerateShareLinkRequest
import api.moments.Level
import api.moments.ListCollectionsSummaryRequest
import app.bridge.MethodChannel
import app.bridge.RouteModule
import event.CollectEventRequest
import event.CommunityCollection
import event.SharedInternalPayloadHandler
import event.UrlToEventImageInfoRequest
import event.UrlToEventImageInfoResponse
import event.UserCollectionList
import event.UserCollectionSummaryList
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Handles collection/event-related method calls from the nv_sdk_event_collection_manager channel
 *
 * Handled methods:
 * - collectEvent: Collect an event
 * - getEventImageInfoList: Get event image info list
 * - deleteCollection: Delete a collection
 * - publishCollection: Publish a collection
 * - listUserCollections: List user collections
 * - listUserCollectionsSummary: List user collections summary
 * - listCommunityCollections: List community collections
 * - likeCommunityCollection: Like a community collection
 * - reportCommunityCollection: Report a community collection
 * - generateShareLink: Generate share link
 * - shareFilesToCommunity: Share files to community
 * - recapLink: Recap link
 */
class CollectionMethodRegistry : RouteModule {
    companion object {
        private const val CHANNEL_NAME = "nv_sdk_event_collection_manager"
    }

    /**
     * One channel instance carries every handler below, so all of them share the same channel
     * name.
     */
    private val collectionManager = MethodChannel(CHANNEL_NAME)

    /**
     * JSON decoder for request payloads that ignores unknown keys.
     */
    private val json = Json {
        // Extra fields in a caller's payload are skipped instead of failing the decode. Only
        // decoding goes through this instance; results are encoded with the default Json
        // configuration.
        ignoreUnknownKeys = true
    }

    /**
     * Register all collection-related method handlers
     */
    override fun registerHandlers() {
        // Each string is the method name the channel dispatches on. Every name added here must
        // appear with identical spelling in unregisterHandlers, or its handler stays registered
        // after teardown.
        collectionManager.addMethodHandler("collectEvent") { collectEventHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("getEventImageInfoList") { getEventImageInfoListHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("deleteCollection") { deleteCollectionHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("publishCollection") { publishCollectionHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("listUserCollections") { listUserCollectionsHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("listUserCollectionsSummary") { listUserCollectionsSummaryHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("listCommunityCollections") { listCommunityCollectionsHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("likeCommunityCollection") { likeCommunityCollectionHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("reportCommunityCollection") { reportCommunityCollectionHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("generateShareLink") { generateShareLinkHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("shareFilesToCommunity") { shareFilesToCommunityHandler(it as Map<*, *>?) }
        collectionManager.addMethodHandler("recapLink") { recapLinkHandler(it as Map<*, *>?) }
    }

    /**
     * Unregister all collection-related method handlers
     */
    override fun unregisterHandlers() {
        // Handlers are removed by name only. The list must mirror registerHandlers exactly, since
        // a name left out here keeps its handler attached to the channel.
        collectionManager.removeMethodHandler("collectEvent")
        collectionManager.removeMethodHandler("getEventImageInfoList")
        collectionManager.removeMethodHandler("deleteCollection")
        collectionManager.removeMethodHandler("publishCollection")
        collectionManager.removeMethodHandler("listUserCollections")
        collectionManager.removeMethodHandler("listUserCollectionsSummary")
        collectionManager.removeMethodHandler("listCommunityCollections")
        collectionManager.removeMethodHandler("likeCommunityCollection")
        collectionManager.removeMethodHandler("reportCommunityCollection")
        collectionManager.removeMethodHandler("generateShareLink")
        collectionManager.removeMethodHandler("shareFilesToCommunity")
        collectionManager.removeMethodHandler("recapLink")
    }

    /**
     * Handler for collectEvent method.
     *
     * PRIMARY FLOW: Uses CollectEventRequest and SharedInternalPayloadHandler
     * 1. Extract CollectEventRequest from params.request
     * 2. Call SharedInternalPayloadHandler.collectEvent to get the result
     * 3. Return the result directly
     */
    private val collectEventHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract the request field from params
        val requestStr = params?.get("request") as String?
            ?: throw IllegalArgumentException("Missing request")

        // Deserialize to CollectEventRequest using json for lenient parsing of extra fields
        val request = json.decodeFromString<CollectEventRequest>(requestStr)

        // Call the payload handler
        val json = SharedInternalPayloadHandler.getInstance().collectEvent(request)

        // Return the new collection's id as a String
        json.toString()
    }

    /**
     * Handler for getEventImageInfoList method.
     *
     * PRIMARY FLOW: Uses UrlToEventImageInfoRequest and SharedInternalPayloadHandler
     * 1. Extract UrlToEventImageInfoRequest from params.request
     * 2. Call SharedInternalPayloadHandler.getEventImageInfoList to get the response
     * 3. Return the response encoded as a JSON String
     */
    private val getEventImageInfoListHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract the request field from params
        val requestStr = params?.get("request") as String?
            ?: throw IllegalArgumentException("Missing request")

        // Deserialize to UrlToEventImageInfoRequest using json for lenient parsing of extra fields
        val request = json.decodeFromString<UrlToEventImageInfoRequest>(requestStr)

        // Call the payload handler
        val result = SharedInternalPayloadHandler.getInstance().getEventImageInfoList(request)

        // Return the result as JSON String
        Json.encodeToString(UrlToEventImageInfoResponse.serializer(), result)
    }

    /**
     * Handler for deleteCollection method.
     * Takes collectionId as string parameter
     */
    private val deleteCollectionHandler: suspend (Map<*, *>?) -> Unit = @Suppress("DEPRECATION") { params ->
        // Extract the collectionId
        val collectionId = params?.get("collectionId") as String?
            ?: throw IllegalArgumentException("Missing collectionId")

        // Convert String to Long internally
        val id = collectionId.toLongOrNull() ?: throw IllegalArgumentException("Missing collectionId")

        // Call the payload handler
        SharedInternalPayloadHandler.getInstance().deleteCollection(id)

        // Return nil (void success)
    }

    /**
     * Handler for publishCollection method.
     * Takes collectionId as string parameter
     */
    private val publishCollectionHandler: suspend (Map<*, *>?) -> Unit = @Suppress("DEPRECATION") { params ->
        // Extract the collectionId
        val collectionId = params?.get("collectionId") as String?
            ?: throw IllegalArgumentException("Missing collectionId")

        // Convert String to Long internally
        val id = collectionId.toLongOrNull() ?: throw IllegalArgumentException("Missing collectionId")

        // Call the payload handler
        SharedInternalPayloadHandler.getInstance().publishCollection(id)

        // Return nil (void success)
    }

    /**
     * Handler for listUserCollections method.
     *
     * Parameters: {tag: String?, tagLevel: Int?, limit: Int, startKey: Long?, startTime: Long?, endTime: Long?}
     */
    private val listUserCollectionsHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract parameters (all are optional except limit)
        val tag = params?.get("tag") as String?
        val tagLevel = params?.get("tagLevel") as Int?
        val limit = params?.get("limit") as Int?
            ?: throw IllegalArgumentException("Missing limit")
        // The caller must send startKey, startTime and endTime as Long values. The cast does not
        // convert between number types, so an Int or any other type throws ClassCastException
        // instead of being widened. A null or absent key is still allowed and passes null through.
        val startKey = params?.get("startKey") as Long?
        val startTime = params?.get("startTime") as Long?
        val endTime = params?.get("endTime") as Long?

        // Convert tagLevel integer to Level enum
        val level = tagLevel?.let { Level.fromValue(it) }

        // Call the payload handler
        val result = SharedInternalPayloadHandler.getInstance().listUserCollections(tag, level, limit, startKey, startTime, endTime)

        // Return the result as JSON String
        Json.encodeToString(UserCollectionList.serializer(), result)
    }

    /**
     * Handler for listUserCollectionsSummary method.
     *
     * Parameters: {request: String} (JSON-encoded ListCollectionsSummaryRequest)
     */
    private val listUserCollectionsSummaryHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract the request string from params
        val requestStr = params?.get("request") as String?

        // Parse request string back to ListCollectionsSummaryRequest object
        // If missing, create a request with default values
        val request = if (requestStr != null) {
            // Decoding uses the lenient instance, so extra keys are ignored. Malformed JSON or a
            // missing required field still throws SerializationException, and nothing is fetched.
            json.decodeFromString<ListCollectionsSummaryRequest>(requestStr)
        } else {
            // Unlike the other request-based handlers, a missing request is not an error here. The
            // call goes ahead with the default field values of ListCollectionsSummaryRequest.
            ListCollectionsSummaryRequest()
        }

        // Call the payload handler
        val result = SharedInternalPayloadHandler.getInstance().listUserCollectionsSummary(request)

        // Return the result as JSON String
        Json.encodeToString(UserCollectionSummaryList.serializer(), result)
    }

    /**
     * Handler for listCommunityCollections method.
     *
     * Parameters: {tag: String?, tagLevel: Int?, limit: Int, startKey: Long?}
     */
    private val listCommunityCollectionsHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract parameters
        val tag = params?.get("tag") as String?
        val tagLevel = params?.get("tagLevel") as Int?
        val limit = params?.get("limit") as Int?
            ?: throw IllegalArgumentException("Missing limit")
        // The same cast rule applies as in listUserCollections. startKey must arrive as a Long or
        // be absent, and an Int value fails the cast rather than being converted.
        val startKey = params?.get("startKey") as Long?

        // Convert tagLevel integer to Level enum
        val level = tagLevel?.let { Level.fromValue(it) }

        // Call the payload handler
        val result = SharedInternalPayloadHandler.getInstance().listCommunityCollections(tag, level, limit, startKey)

        // Return the result as JSON String
        // Encoded as a plain array: [collection1, collection2, ...]
        Json.encodeToString(ListSerializer(CommunityCollection.serializer()), result)
    }

    /**
     * Handler for likeCommunityCollection method.
     * Takes collectionId as string parameter
     *
     * @returns Unit encoded as a JSON String
     */
    private val likeCommunityCollectionHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract the collectionId
        val collectionId = params?.get("collectionId") as String?
            ?: throw IllegalArgumentException("Missing collectionId")

        // Convert String to Long internally
        val id = collectionId.toLongOrNull() ?: throw IllegalArgumentException("Missing collectionId")

        // Call the payload handler
        SharedInternalPayloadHandler.getInstance().likeCommunityCollection(id)

        // Serialize Unit to JSON (an empty JSON object)
        Json.encodeToString(Unit.serializer(), Unit)
    }

    /**
     * Handler for reportCommunityCollection method.
     * Takes collectionId as string parameter and reasons array
     */
    private val reportCommunityCollectionHandler: suspend (Map<*, *>?) -> Unit = @Suppress("DEPRECATION") { params ->
        // Extract the collectionId
        val collectionId = params?.get("collectionId") as String?
            ?: throw IllegalArgumentException("Missing collectionId")

        // Convert String to Long internally
        val id = collectionId.toLongOrNull() ?: throw IllegalArgumentException("Missing collectionId")

        // Extract the reasons array
        val reasonsList = params?.get("reasons") as List<*>?
            ?: throw IllegalArgumentException("Missing reasons")
        // Every element must be a non-null String, or the cast throws and the report is never
        // sent. An empty list is not rejected here and is passed on as an empty list.
        val reasons = reasonsList.map { it as String }

        // Call the payload handler
        SharedInternalPayloadHandler.getInstance().reportCommunityCollection(id, reasons)

        // Return nil (void success)
        Unit
    }

    /**
     * Handler for generateShareLink method.
     *
     * Contract:
     * - Input: GenerateShareLinkRequest {fileList, shareApp, source, refId}
     * - Output: the share link the payload handler returns, as is
     *
     * Implementation: Calls SharedInternalPayloadHandler.generateShareLink (delegation pattern)
     */
    private val generateShareLinkHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { params ->
        // Extract the request field from params
        val requestStr = params?.get("request") as String?
            ?: throw IllegalArgumentException("Missing request")

        // Deserialize to GenerateShareLinkRequest using json for lenient parsing
        val request = json.decodeFromString<GenerateShareLinkRequest>(requestStr)

        // Call the payload handler (delegation pattern)
        val result = SharedInternalPayloadHandler.getInstance().generateShareLink(
            request.source,
            request.shareApp,
            request.fileList,
            request.refId
        )

        // Return the result object directly
        result
    }

    /**
     * Handler for recapLink method.
     * No parameters required.
     *
     * Contract:
     * - Input: none
     * - Output: the recap URL the payload handler returns, as is
     *
     * Implementation: Calls SharedInternalPayloadHandler.recapLink
     */
    private val recapLinkHandler: suspend (Map<*, *>?) -> String? = @Suppress("DEPRECATION") { _ ->
        // Call the payload handler - no parameters needed
        val result = SharedInternalPayloadHandler.getInstance().recapLink()

        // The URL is returned as a plain string rather than encoded JSON, unlike most handlers in
        // this registry. A null from the payload handler is passed through unchanged.
        result
    }

    /**
     * Handler for shareFilesToCommunity method.
     *
     * Parameters: {request: ShareFilesToCommunityRequest} (JSON string)
     * ShareFilesToCommunityRequest fields:
     *   - fileList: List<String>
     *   - serialNumber: String
     *   - tags: List<String>
     *
     * Returns: Unit (void success)
     */
    private val shareFilesToCommunityHandler: suspend (Map<*, *>?) -> Unit = @Suppress("DEPRECATION") { params ->
        // Extract the request JSON string from params
        val requestStr = params?.get("request") as String?
            ?: throw IllegalArgumentException("Missing request")

        // Deserialize to ShareFilesToCommunityRequest using json for lenient parsing
        val request = json.decodeFromString<PrileVexShareFilesToCommunityRequest>(requestStr)

        // Call the shared handler
        SharedInternalPayloadHandler.getInstance().shareFilesToCommunity(
            request.serialNumber,
            request.fileList,
            request.tags
        )

        // Return nil (void success)
    }
}
