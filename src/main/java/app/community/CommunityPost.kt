/*
 * Holds a serializable community post and a factory that builds it from an HttpCommunityPost. The
 * factory parses each raw file entry into a CommunityFileInfo, puts videos ahead of other files,
 * and turns a null owner uid into an empty string. All other fields are copied across unchanged.
 */
package app.community

import api.moments.MomentsTagLevelInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding can omit any property that has a default value, such as customTags or relationType.
 * Properties without a default, like id or likedNumber, are required. The fixed serial name is
 * used as the type name no matter which Kotlin package holds the class.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.community.CommunityPost")
data class CommunityPost(
    val id                      : String,
    val createTime              : Long,
    val fileList                : List<CommunityFileInfo>,
    val liked                   : Boolean,
    val tags                    : List<MomentsTagLevelInfo>,
    val status                  : String,
    val content                 : String? = null,
    val likedNumber             : Long,
    val collectNumber           : Long,
    val sharedNumber            : Long,
    val commentNumber           : Long? = null,
    val owner                   : String,
    val ownerUid                : String,
    val ownerAvatar             : String?,
    val ownerNickname           : String?,

    val customTags              : List<String>? = null,

    val collected               : Boolean? = null,
    val fromCurrentUser         : Boolean? = null,
    val relationType            : Int = 0,
    val locationInfo            : LocationInfo? = null,
) {

    companion object {
        /**
         * Only fileList and ownerUid are derived; every other value is read straight from the
         * model, so the function holds no state and can be called repeatedly.
         */
        fun create(model: HttpCommunityPost): CommunityPost {
            val postId      : String                = model.id
            val createTime  : Long                  = model.createTime
            // Strips any query string and lowercases before the suffix check, so "clip.MP4?sig=1"
            // becomes "clip.mp4" and counts as a video.
            val keySelector : (String) -> String    = { it.substringBefore('?').lowercase() }

            // Entries that cannot be parsed are skipped
            val mixedList = model.fileList.mapNotNull {
                try {
                    // Any Exception thrown while parsing drops only that entry; if every entry
                    // fails, fileList ends up empty instead of the call failing.
                    CommunityFileInfo.fromUrl(it)
                } catch (e: Exception) {
                    null
                }
            }

            // .mp4 files come first, the other files follow in their original order
            val (videos, images) = mixedList.partition { keySelector(it.fileKey).endsWith(".mp4") }
            // partition keeps the order inside each group, so [a.jpg, b.mp4, c.png, d.mp4] becomes
            // [b.mp4, d.mp4, a.jpg, c.png].
            val fileList    : List<CommunityFileInfo>       = videos + images
            val liked       : Boolean                       = model.liked
            val tags        : List<MomentsTagLevelInfo>     = model.tags
            val status      : String                        = model.status
            val content     : String?                       = model.content
            val likedNumber : Long                          = model.likedNumber
            val collectNumber : Long                        = model.collectNumber
            val sharedNumber : Long                         = model.sharedNumber
            val commentNumber : Long?                       = model.commentNumber
            val owner       : String                        = model.owner
            // The post requires a non-null ownerUid, so a missing uid becomes an empty string
            // rather than failing construction.
            val ownerUid    : String                        = model.ownerUid ?: ""
            val ownerAvatar : String?                       = model.ownerAvatar
            val ownerNickname: String?                      = model.ownerNickname
            val collected : Boolean?                        = model.collected
            val fromCurrentUser : Boolean?                  = model.fromCurrentUser
            val relationType : Int                          = model.relationType
            val locationInfo : LocationInfo?                = model.locationInfo
            val customTags   : List<String>?                = model.customTags

            // Named arguments tie each local value to its property, so the declaration order of
            // the constructor does not matter.
            return CommunityPost(
                id = postId,
                createTime = createTime,
                fileList = fileList,
                liked = liked,
                tags = tags,
                status = status,
                content = content,
                likedNumber = likedNumber,
                collectNumber = collectNumber,
                sharedNumber = sharedNumber,
                commentNumber = commentNumber,
                owner = owner,
                ownerUid = ownerUid,
                ownerAvatar = ownerAvatar,
                ownerNickname = ownerNickname,
                collected = collected,
                fromCurrentUser = fromCurrentUser,
                relationType = relationType,
                locationInfo = locationInfo,
                customTags = customTags,
            )
        }
    }
}
