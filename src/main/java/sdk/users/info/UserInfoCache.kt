/*
 * Holds a serializable snapshot of one user's profile and keeps it in step with newer data.
 * mergeChanges writes only the non-null arguments that differ from the held values, logs each
 * change, and reports whether anything changed, so the caller can decide what to do next.
 * toUserInfo copies the held values into a UserInfo2. equals and hashCode cover all twenty-one
 * properties, so two snapshots match only when every field, counters included, is the same.
 */
package sdk.users.info

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.Logger

/**
 * The fixed serial name is what kotlinx.serialization writes and expects for this class, so stored
 * data still decodes after a class or package rename, but editing the string breaks reading of
 * existing data. userId, userName, localEndpoint, region and iconBucket must be supplied and are
 * never touched by mergeChanges; the rest fall back to null when absent.
 */
@Serializable
@SerialName("com.melsatra.sdk.users.info.UserInfoCache")
class UserInfoCache(
    val userId: Int,
    val userName: String,
    var nickname: String? = null,
    var localEndpoint: String,
    var region: String,
    var iconBucket: String,
    var icon: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var locale: String? = null,
    var language: String? = null,
    var country: String? = null,
    var createAt: Long? = null,
    var avatarUrl: String? = null,
    var likedNumber: Int? = null,
    var sharedNumber: Int? = null,
    var postNumber: Int? = null,
    var followerNumber: Int? = null,
    var followingNumber: Int? = null,
    var communityUsername: String? = null,
    var usernameUid: String? = null,
) {
    /**
     * Builds a new UserInfo2 from the current field values, passing nickname under the parameter
     * nickName; reassigning fields here afterwards does not change the returned object, so callers
     * must rebuild it.
     */
    fun toUserInfo(): UserInfo2 {
        return UserInfo2(
            userId = userId,
            userName = userName,
            localEndpoint = localEndpoint,
            region = region,
            iconBucket = iconBucket,
            icon = icon,
            nickName = nickname,
            email = email,
            phone = phone,
            locale = locale,
            language = language,
            country = country,
            avatarUrl = avatarUrl,
            likedNumber = likedNumber,
            sharedNumber = sharedNumber,
            postNumber = postNumber,
            followerNumber = followerNumber,
            followingNumber = followingNumber,
            communityUsername = communityUsername,
            usernameUid = usernameUid,
        )
    }

    /**
     * Applies every non-null argument that differs from the cached value and logs the change.
     * Returns true if any field was updated.
     */
    fun mergeChanges(
        nickname: String?,
        icon: String?,
        email: String?,
        phone: String?,
        locale: String?,
        language: String?,
        country: String?,
        createAt: Long?,
        avatarUrl: String?,
        likedNumber: Int?,
        sharedNumber: Int?,
        postNumber: Int?,
        followerNumber: Int?,
        followingNumber: Int?,
        communityUsername: String?,
        usernameUid: String?
    ): Boolean {
        // Starts false and is set by any of the sixteen blocks below; every block runs regardless
        // of earlier ones, so one call can update several fields and still return a single flag.
        var changed = false
        // Every block keeps the same rule: a null argument means keep the cached value, so this
        // method can never clear a field back to null. Example: with cached nickname "a", a call
        // passing nickname "b" and all else null sets nickname to "b" and returns true; repeating
        // that call returns false because the values now match.
        nickname?.let {
            if (this.nickname != it) {
                // The message is requested before the assignment, so if the lambda runs during
                // this call it reads the old value on the left of the arrow.
                Logger.debugLazy { "nickname changed: ${this.nickname} -> $it" }
                this.nickname = it
                changed = true
            }
        }
        email?.let {
            if (this.email != it) {
                Logger.debugLazy { "email changed: ${this.email} -> $it" }
                this.email = it
                changed = true
            }
        }
        phone?.let {
            if (this.phone != it) {
                Logger.debugLazy { "phone changed: ${this.phone} -> $it" }
                this.phone = it
                changed = true
            }
        }
        icon?.let {
            if (this.icon != it) {
                Logger.debugLazy { "icon changed: ${this.icon} -> $it" }
                this.icon = it
                changed = true
            }
        }
        avatarUrl?.let {
            if (this.avatarUrl != it) {
                Logger.debugLazy { "avatarUrl changed: ${this.avatarUrl} -> $it" }
                this.avatarUrl = it
                changed = true
            }
        }
        locale?.let {
            if (this.locale != it) {
                Logger.debugLazy { "locale changed: ${this.locale} -> $it" }
                this.locale = it
                changed = true
            }
        }
        language?.let {
            if (this.language != it) {
                Logger.debugLazy { "language changed: ${this.language} -> $it" }
                this.language = it
                changed = true
            }
        }
        country?.let {
            if (this.country != it) {
                Logger.debugLazy { "country changed: ${this.country} -> $it" }
                this.country = it
                changed = true
            }
        }
        // The boxed Long is compared by value, so passing the same timestamp again is not counted
        // as a change.
        createAt?.let {
            if (this.createAt != it) {
                Logger.debugLazy { "createAt changed: ${this.createAt} -> $it" }
                this.createAt = it
                changed = true
            }
        }
        // Counters are replaced outright, not added to: a likedNumber of 5 against a cached 3
        // stores 5, and 0 is a real value that overwrites.
        likedNumber?.let {
            if (this.likedNumber != it) {
                Logger.debugLazy { "likedNumber changed: ${this.likedNumber} -> $it" }
                this.likedNumber = it
                changed = true
            }
        }
        sharedNumber?.let {
            if (this.sharedNumber != it) {
                Logger.debugLazy { "sharedNumber changed: ${this.sharedNumber} -> $it" }
                this.sharedNumber = it
                changed = true
            }
        }
        postNumber?.let {
            if (this.postNumber != it) {
                Logger.debugLazy { "postNumber changed: ${this.postNumber} -> $it" }
                this.postNumber = it
                changed = true
            }
        }
        followerNumber?.let {
            if (this.followerNumber != it) {
                Logger.debugLazy { "followerNumber changed: ${this.followerNumber} -> $it" }
                this.followerNumber = it
                changed = true
            }
        }
        followingNumber?.let {
            if (this.followingNumber != it) {
                Logger.debugLazy { "followingNumber changed: ${this.followingNumber} -> $it" }
                this.followingNumber = it
                changed = true
            }
        }
        communityUsername?.let {
            if (this.communityUsername != it) {
                Logger.debugLazy { "communityUsername changed: ${this.communityUsername} -> $it" }
                this.communityUsername = it
                changed = true
            }
        }
        usernameUid?.let {
            if (this.usernameUid != it) {
                Logger.debugLazy { "usernameUid changed: ${this.usernameUid} -> $it" }
                this.usernameUid = it
                changed = true
            }
        }
        // True means at least one of the sixteen fields now holds a new value.
        return changed
    }

    /**
     * Compares all twenty-one properties by value, nullable ones matching when both are null,
     * field for field with hashCode so equal snapshots hash the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // The class is final, so only another UserInfoCache can be equal; a UserInfo2 with the
        // same values is not.
        if (other !is UserInfoCache) return false

        return this.userId == other.userId &&
                this.userName == other.userName &&
                this.nickname == other.nickname &&
                this.localEndpoint == other.localEndpoint &&
                this.region == other.region &&
                this.iconBucket == other.iconBucket &&
                this.icon == other.icon &&
                this.email == other.email &&
                this.phone == other.phone &&
                this.locale == other.locale &&
                this.language == other.language &&
                this.country == other.country &&
                this.createAt == other.createAt &&
                this.avatarUrl == other.avatarUrl &&
                this.likedNumber == other.likedNumber &&
                this.sharedNumber == other.sharedNumber &&
                this.postNumber == other.postNumber &&
                this.followerNumber == other.followerNumber &&
                this.followingNumber == other.followingNumber &&
                this.communityUsername == other.communityUsername &&
                this.usernameUid == other.usernameUid
    }

    /**
     * Folds each property into the result as result = 31 * result + hash, with null counting as 0
     * and Int overflow wrapping. Because mutable fields are included, an instance changed after
     * being placed in a HashSet or used as a HashMap key hashes differently and may no longer be
     * found.
     */
    override fun hashCode(): Int {
        // Example: with userId 7 the seed is 7, and after userName the result is 217 plus the
        // name's hash.
        var result = userId
        result = 31 * result + userName.hashCode()
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + localEndpoint.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + iconBucket.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (createAt?.hashCode() ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (likedNumber?.hashCode() ?: 0)
        result = 31 * result + (sharedNumber?.hashCode() ?: 0)
        result = 31 * result + (postNumber?.hashCode() ?: 0)
        result = 31 * result + (followerNumber?.hashCode() ?: 0)
        result = 31 * result + (followingNumber?.hashCode() ?: 0)
        result = 31 * result + (communityUsername?.hashCode() ?: 0)
        result = 31 * result + (usernameUid?.hashCode() ?: 0)
        return result
    }

    companion object {
    }
}
