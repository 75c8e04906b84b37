package app.story2

import app.bridge.RouteModule
import app.collection.TagBridge
import app.story.StoryConfigUpdateInfo
import event.StoryRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * The story calls: ending a story, confirming a milestone and updating a story's config. No
 * channel name of their own stands in the code, so they run on the moment tag channel, beside the
 * handlers their dispatch sits with. Each call starts its request on the story repository's pool
 * and answers null at once, whether or not the request was started.
 */
class StoryManager : RouteModule {
    private val json = Json { ignoreUnknownKeys = true }

    private val handlers: Map<String, suspend (Map<*, *>?) -> Any?> = mapOf(
        "endStoryConfirm" to { map ->
            val storyId = LongConverter.toLong(map?.get("storyId"))
            val serialNumber = map?.get("serialNumber") as String?
            when {
                storyId == null -> Logger.error("Missing storyId")
                serialNumber == null -> Logger.error("Missing serialNumber")
                else -> launch { endStoryConfirm(storyId, serialNumber) }
            }
            null
        },
        "milestoneConfirm" to { map ->
            val milestoneId = LongConverter.toLong(map?.get("milestoneId"))
            val end = map?.get("end") as Boolean?
            when {
                milestoneId == null -> Logger.error("Missing milestoneId")
                end == null -> Logger.error("Missing end")
                else -> launch { milestoneConfirm(milestoneId, end) }
            }
            null
        },
        "updateStoryConfig" to { map ->
            val config = map?.get("config") as String?
            if (config == null) {
                Logger.error("Missing timesADay")
            } else {
                // A malformed config string throws here and is not caught.
                val update = json.decodeFromString(StoryConfigUpdateInfo.serializer(), config)
                launch { updateStoryConfig(update) }
            }
            null
        },
    )

    private fun launch(block: suspend StoryRepository.() -> Unit) {
        val repository = StoryRepository.instance
        GlobalScope.launch(repository.dispatcher) {
            runCatching { repository.block() }.onFailure { Logger.error("Story request failed: ${it.message}") }
        }
    }

    override fun registerHandlers() {
        val channel = TagBridge.channel ?: return
        handlers.forEach { (name, handler) -> channel.addMethodHandler(name) { handler(it as Map<*, *>?) } }
    }

    override fun unregisterHandlers() {
        handlers.keys.forEach { TagBridge.channel?.removeMethodHandler(it) }
    }
}
