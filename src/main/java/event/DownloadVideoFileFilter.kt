/*
 * Holds per-filter settings and cuts lists of paths or stream ids down to their first element
 * under one keyword rule. Both methods read only the "KeepFirstStreamWhenS3KeyContainsKeyword"
 * entry and its "keyword" value. A missing entry, a null config or a null or empty keyword returns
 * the input unchanged. No other state is kept, so the calls can come in any order.
 */
package event

import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
data class DownloadVideoFileFilter(
    val configs: Map<String, Map<String, String>?>
) {


    // Keeps only the first entry when the key contains the configured keyword
    fun filterPaths(paths: List<String>, bucket: String, key: String): List<String> {
        if (configs.containsKey("KeepFirstStreamWhenS3KeyContainsKeyword")) {
            val keywordConfig = configs["KeepFirstStreamWhenS3KeyContainsKeyword"]
            if (keywordConfig == null) {
                Logger.debug("No config set for this filter!")
                return paths
            }
            val keyword = keywordConfig["keyword"]
            if (keyword.isNullOrEmpty()) {
                Logger.debug("No keyword set for this filter!")
                return paths
            }

            // Empty and single-element lists come back as they are, so first() is never called on
            // an empty list; e.g. paths [a, b], key "v/clip/1", keyword "clip" gives [a].
            if (paths.size < 2) return paths

            if (key.contains(keyword)) {
                return listOf(paths.first())
            }
        }
        return paths
    }

    /**
     * Applies the filterPaths rule to any element type, checking only the key.
     */
    fun <T> filterStreamIds(streamIds: List<T>, key: String): List<T> {
        if (configs.containsKey("KeepFirstStreamWhenS3KeyContainsKeyword")) {
            val keywordConfig = configs["KeepFirstStreamWhenS3KeyContainsKeyword"]
            if (keywordConfig == null) {
                Logger.debug("No config set for this filter!")
                return streamIds
            }
            val keyword = keywordConfig["keyword"]
            if (keyword.isNullOrEmpty()) {
                Logger.debug("No keyword set for this filter!")
                return streamIds
            }

            if (streamIds.size < 2) return streamIds

            if (key.contains(keyword)) {
                return listOf(streamIds.first())
            }
        }
        return streamIds
    }

}
