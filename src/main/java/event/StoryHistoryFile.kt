/*
 * Builds a serializable story history entry from an HTTP model. fromEvent copies type, duration
 * and cover key, derives the collected flag and collector list, and builds the file through
 * StoryResFile.create. It passes createCoverInfo as the callback that produces the cover image
 * info.
 */
package event

import app.story.StoryHistoryFileHttpModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.StoryHistoryFile")
class StoryHistoryFile(val type: String, val duration: String, val file: StoryResFile, val usingPredictedCoverImage: Boolean = false,
                            val collectUser: List<String>? = null, val coverKey:String? = null, val collected: Boolean = false) {

    companion object {
        internal fun fromEvent(event: StoryHistoryFileHttpModel, videoRes: MediaResolution?, onlyCollectTypes: List<String>?): StoryHistoryFile {
            val type = event.type
            val duration = event.duration
            val coverKey = event.coverKey
            // Elvis binds tighter than ||, so this is (listed type) || (event flag), with null
            // treated as false; e.g. onlyCollectTypes ["x"], type "x" gives true.
            val collected = onlyCollectTypes?.contains(event.type) ?: false || event.collected ?: false
            // A null or empty cover key means the cover comes from the predicted key.
            val usingPredictedCoverImage = event.coverKey.isNullOrEmpty()
            // Semicolon-separated, so "a;b" gives ["a","b"]; a null value stays null.
            val collectUser = event.collectUser?.split(";")
            val file = StoryResFile.create(event.fileKey, videoRes) { res, key->
                createCoverInfo(event, res, key)
            }
            
            return StoryHistoryFile(
                type = type,
                duration = duration,
                file = file,
                usingPredictedCoverImage = usingPredictedCoverImage,
                collectUser = collectUser,
                coverKey = coverKey,
                collected = collected
            )
        }
        
        // The event's own cover key wins over the predicted one; the resolution parsed from the key wins over videoRes.
        private fun createCoverInfo(event: StoryHistoryFileHttpModel, videoRes: MediaResolution, predictedKey:String ): EventImageInfo {
            val ck = event.coverKey
            val key = if (!ck.isNullOrEmpty()) {
                ck
            } else {
                predictedKey
            }
            
            val res = FileNameParser.parseResolutionFromName(key) ?: videoRes
            
            // Keeps the raw key alongside its normalized form, with size and sensor taken from the
            // chosen resolution.
            return EventImageInfo(
                key,
                FileNameParser.normalizeKey(key),
                ImageMetaData(
                    width = res.width,
                    height = res.height,
                    sensorId = res.sensorId
                )
            )
            
        }
    }
}
