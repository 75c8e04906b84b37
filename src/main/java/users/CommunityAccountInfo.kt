/*
 * Holds a community member's account data, extending AccountInfoResponse with follower, post and
 * like counters and community identifiers. Optional fields default to null, and createAt defaults
 * to Clock.now(false) at construction.
 */
package users

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import time.Clock

/**
 * The explicit serial name keeps the encoded type name fixed even if the Kotlin class is moved or
 * renamed.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.users.CommunityAccountInfo")
data class CommunityAccountInfo(
    override val id: Long,
    override val appId: Long,
    override val emailUnique: String? = null,
    override val phone: String? = null,
    override val memberName: String? = null,
    override val nickName: String? = null,
    override val icon: String? = null,
    override val localeName: String? = null,
    override val country: String? = null,
    override val lang: String? = null,
    override val createAt: Long = Clock.now(false),
    val avatarUrl: String? = null,
    val likedNumber: Int? = null,
    val sharedNumber: Int? = null,
    val postNumber: Int? = null,
    val communityUsername: String? = null,
    val usernameUid: String? = null,
    val followerNumber: Int? = null,
    val followingNumber: Int? = null
): AccountInfoResponse() {
    /**
     * An empty companion lets other code attach extension functions to CommunityAccountInfo.
     */
    companion object;

    /**
     * Replaces the data-class toString, so logging or string templates print the JSON encoding
     * from defaultJson.
     */
    override fun toString(): String {
        val json = defaultJson
        return json.encodeToString(this)
    }
}
