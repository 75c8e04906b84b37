package events

import kotlinx.serialization.Serializable

/**
 * The cloud's answer to a download-link request: per event its video and picture URLs, valid for
 * ttl seconds. EventManager turns it into an [event.EventsDownloadLink].
 */
@Serializable
data class EventsDownloadLinkResponse(
    val eventList: List<Item> = emptyList(),
    val ttl: Int = 0,
) {
    @Serializable
    data class Item(
        val alarmId: String,
        val videoFileList: List<String> = emptyList(),
        val picList: List<String> = emptyList(),
    )
}
