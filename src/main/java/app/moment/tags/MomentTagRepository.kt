/*
 * Loads moment tags for a category from the community service and keeps them both in an in-memory
 * map guarded by a mutex and in client storage as timestamped JSON. fetchTags is the only path to
 * raw tags. The other public methods build trees from its result, flatten them, and narrow the
 * result by level, by device model or by id sets from the config manager. A stored copy is
 * returned at once while a background launch refetches and rewrites both caches.
 */
package app.moment.tags

import api.moments.CommunityService
import api.moments.MomentsTag
import app.device7.DeviceModel
import app.device7.isBirdfy
import app.coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.Logger
import sdk.SdkCore
import sdk.clientOf
import time.Clock

class MomentTagRepository(
    private val momentHttpAPI: CommunityService = SdkCore.serviceHub.momentHttpApi()
) {
    private val json = Json {
        ignoreUnknownKeys = true
    }
    /**
     * Keyed by categoryId; it is read and written only inside cacheLock.withLock.
     */
    private var cache = mutableMapOf<Int, List<MomentsTag>>()
    private val cacheLock = Mutex()

    private fun saveTagsToCache(categoryId: Int, tags: List<MomentsTag>) {
        // With no storage client the tags are kept only in memory, and nothing is reported.
        val storage = SdkCore.clientOf() ?: return
        val key = "cache_collection_tags_$categoryId"
        val cache = CollectionTagCache(tags = tags, cacheTime = Clock.now())
        val serializer = CollectionTagCache.serializer()
        storage.putString(key, json.encodeToString(serializer, cache))
    }

    private fun loadCachedTags(categoryId: Int): CollectionTagCache? {
        val storage = SdkCore.clientOf() ?: return null
        // This key must match the one written in saveTagsToCache, or stored tags are never found
        // again.
        val key = "cache_collection_tags_$categoryId"
        val cachedJson = storage.getString(key) ?: return null
        // The nullable serializer lets a stored JSON null decode to null instead of throwing; a
        // malformed string still throws out of fetchTags.
        val serializer = CollectionTagCache.serializer().nullable
        return json.decodeFromString(serializer, cachedJson)
    }

    suspend fun fetchTags(
        refresh: Boolean,
        categoryId: Int
    ): List<MomentsTag> {
        // refresh only skips the memory map. A stored copy is still returned first, with the
        // network refresh running in the background.
        if (!refresh) {
            val memoryTags = cacheLock.withLock { cache[categoryId] }
            // An empty list in memory counts as a miss, so a category with no tags falls through
            // to storage or the network on every call.
            if (memoryTags?.isNotEmpty() == true) {
                return memoryTags
            }
        }
        val cached = loadCachedTags(categoryId)
        if (cached != null) {
            // Serve the stored tags right away and refresh them in the background.
            GlobalScope.launch(AppDispatchers.background()) {
                runCatching {
                    val tags = momentHttpAPI.getMomentsTagList(categoryId, null) as List<MomentsTag>
                    cacheLock.withLock { cache[categoryId] = tags }
                    saveTagsToCache(categoryId, tags)
                }.onFailure {
                    Logger.error("Failed to list moment tags. cause: ${it.message}", tag = this::class.simpleName)
                }
            }
            return cached.tags
        }
        // With no stored copy the request runs inline, and any exception from it reaches the
        // caller.
        val tags = momentHttpAPI.getMomentsTagList(categoryId, null) as List<MomentsTag>
        cacheLock.withLock { cache[categoryId] = tags }
        saveTagsToCache(categoryId, tags)
        return tags
    }

    suspend fun listTags(refresh: Boolean = false, categoryId: Int = 0): List<MomentsTagWithLevel> {
        val tags = fetchTags(refresh, categoryId)
        return tags.buildTrees()
    }

    public suspend fun listTagsSorted(
        refresh: Boolean,
        categoryId: Int
    ): List<FlatMomentsTagWithLevel> {
        val tags = fetchTags(refresh, categoryId)
        return tags
            .buildTrees()
            .flattenTags()
    }

    suspend fun filterTagsByCategory(
        brand: String,
        deviceCode: String?,
        refresh: Boolean
    ): List<FlatMomentsTagWithLevel> {
        val tags = fetchCollectionTags(refresh)
            .filter {
                // Only level 3 entries take part in the device match below.
                it.level == 3
            }
        val deviceModel = DeviceModel.findModel(deviceCode, brand)
        fun compare(tag: FlatMomentsTagWithLevel, key: String): Boolean {
            val keys = mutableListOf<String>()
            if (tag.parentLevel1TagKey != null) {
                keys.add(tag.parentLevel1TagKey)
            }
            if (tag.parentLevel2TagKey != null) {
                keys.add(tag.parentLevel2TagKey)
            }
            if (tag.tagKey != null) {
                keys.add(tag.tagKey)
            }
            // Matching lowercases the tag keys and checks for a substring. For example, a tagKey
            // of "BirdFeeder" becomes "birdfeeder", which contains "bird", so it matches a Birdfy
            // device.
            return keys.isNotEmpty() && keys.any {
                it.lowercase().contains(key)
            }
        }

        val motion = "motion"
        val bird = "bird"
        val baby = "baby"
        val home = "home"

        return tags.filter {
            // Checks run in order: Birdfy models, then peekababy, then the three home cam models,
            // and any other model falls back to "motion".
            val key = if (deviceModel.isBirdfy()) {
                bird
            } else if (deviceModel == DeviceModel.peekababy) {
                baby
            } else if (
                deviceModel == DeviceModel.netvueHomeCam ||
                deviceModel == DeviceModel.netvueHomeCam2 ||
                deviceModel == DeviceModel.netvueHomeCam3
            ) {
                home
            } else {
                motion
            }
            compare(it, key)
        }
    }

    suspend fun filterTagsByCollection(
        refresh: Boolean,
    ): List<FlatMomentsTagWithLevel> {
        // Returns an empty list when the features or their limited set are null. Otherwise it
        // keeps flattened tags whose id is in that set.
        val featureTags = SdkCore.configManager
            .fetchFeatures(refresh)?.limited ?: return emptyList()
        val tags = listTags(refresh)
            .flattenTags()
        return tags.filter {
            featureTags.contains(it.id)
        }
    }

    suspend fun fetchCollectionTags(
        refresh: Boolean,
    ): List<FlatMomentsTagWithLevel> {
        // Works like filterTagsByCollection, but takes the id set from the settings' temperament
        // field. filterTagsByCategory builds on this result.
        val featureTags = SdkCore.configManager
            .fetchSettings(refresh)?.temperament ?: return emptyList()
        val tags = listTags(refresh)
            .flattenTags()
        return tags.filter {
            featureTags.contains(it.id)
        }
    }
}
