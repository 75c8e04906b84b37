/*
 * Exposes tag queries from a MomentTagRepository over the method channel "nv_moments_tag_manager"
 * under five method names. Each handler takes an optional map argument, reads a forceRefresh flag
 * that defaults to false, calls one repository method on the app dispatcher and returns the result
 * as a JSON string. registerHandlers attaches the handlers and unregisterHandlers removes the same
 * five names. Creating an instance also publishes its channel through the companion.
 */
package app.collection

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.coroutines.AppDispatchers
import app.moment.tags.FlatMomentsTagWithLevel
import app.moment.tags.MomentTagRepository
import app.moment.tags.MomentsTagWithLevel
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class TagBridge : RouteModule {
    /**
     * The also block runs at construction, so each new TagBridge overwrites the shared channel,
     * even while an earlier instance is still registered.
     */
    private val methodChannel = MethodChannel("nv_moments_tag_manager").also { channel = it }

    companion object {
        /** The channel of the latest TagBridge; StoryManager's handlers run on it too. */
        internal var channel: MethodChannel? = null
    }

    private val repository = MomentTagRepository()

    /**
     * These keys must match the list in unregisterHandlers, or a handler would stay attached after
     * unregistering.
     */
    override fun registerHandlers() {
        mapOf(
            "listConfiguredTags" to configuredTagsHandler,
            "listAllTagsWithLevel" to allTagsHandler,
            "listAllFlatTagsWithLevel" to allFlatTagsHandler,
            "listSearchRecommendTags" to searchRecommendHandler,
            "listRecommendTagsByDevice" to deviceRecommendHandler
        ).forEach { (k, v) -> methodChannel.addMethodHandler(k, v) }
    }

    override fun unregisterHandlers() {
        listOf(
            "listConfiguredTags",
            "listAllTagsWithLevel",
            "listAllFlatTagsWithLevel",
            "listSearchRecommendTags",
            "listRecommendTagsByDevice"
        ).forEach { methodChannel.removeMethodHandler(it) }
    }

    /**
     * A null argument means all defaults; a non-map argument, or a non-Boolean forceRefresh,
     * throws ClassCastException.
     */
    private val configuredTagsHandler: suspend (Any?) -> Any? = handler@{ args ->
        val args = args as Map<*, *>?
        val forceRefresh = (args?.get("forceRefresh") as Boolean?) ?: false
        // withContext runs the repository call and the encoding on the app dispatcher, then
        // returns the string to the caller's context.
        withContext(AppDispatchers.dispatcher()) {
            Json.encodeToString(
                ListSerializer(FlatMomentsTagWithLevel.serializer()),
                repository.filterTagsByCollection(forceRefresh)
            )
        }
    }

    private val searchRecommendHandler: suspend (Any?) -> Any? = handler@{ args ->
        val args = args as Map<*, *>?
        val forceRefresh = (args?.get("forceRefresh") as Boolean?) ?: false
        withContext(AppDispatchers.dispatcher()) {
            Json.encodeToString(
                ListSerializer(FlatMomentsTagWithLevel.serializer()),
                repository.fetchCollectionTags(forceRefresh)
            )
        }
    }

    private val deviceRecommendHandler: suspend (Any?) -> Any? = handler@{ args ->
        val args = args as Map<*, *>?
        val forceRefresh = (args?.get("forceRefresh") as Boolean?) ?: false
        // serialNumber is required: if it is missing or null, IllegalArgumentException is thrown
        // before any repository work. productCode may be null.
        val serialNumber =
            args?.get("serialNumber") as String?
                ?: throw IllegalArgumentException("Missing serialNumber")
        val productCode = args["productCode"] as String?
        withContext(AppDispatchers.dispatcher()) {
            Json.encodeToString(
                ListSerializer(FlatMomentsTagWithLevel.serializer()),
                repository.filterTagsByCategory(serialNumber, productCode, forceRefresh)
            )
        }
    }

    private val allTagsHandler: suspend (Any?) -> Any? = handler@{ args ->
        val args = args as Map<*, *>?
        val forceRefresh = (args?.get("forceRefresh") as Boolean?) ?: false
        // parentId must arrive as an Int and defaults to 0; for example, {"forceRefresh": true}
        // leads to listTags(true, 0).
        val parentId = (args?.get("parentId") as Int?) ?: 0
        withContext(AppDispatchers.dispatcher()) {
            Json.encodeToString(
                ListSerializer(MomentsTagWithLevel.serializer()),
                repository.listTags(forceRefresh, parentId)
            )
        }
    }

    private val allFlatTagsHandler: suspend (Any?) -> Any? = handler@{ args ->
        val args = args as Map<*, *>?
        val forceRefresh = (args?.get("forceRefresh") as Boolean?) ?: false
        val parentId = (args?.get("parentId") as Int?) ?: 0
        // Takes the same inputs as allTagsHandler, but encodes the flat tag type from
        // listTagsSorted.
        withContext(AppDispatchers.dispatcher()) {
            Json.encodeToString(
                ListSerializer(FlatMomentsTagWithLevel.serializer()),
                repository.listTagsSorted(forceRefresh, parentId)
            )
        }
    }
}
