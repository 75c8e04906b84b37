/*
 * Holds an account user's profile, with optional community counters, as a kotlinx-serializable
 * data class that meets AccountUser through userId and region. Decoding skips unknown JSON keys,
 * and the fields from avatarUrl on default to null, so payloads without them still decode.
 * Equality comes from the data class, while hashCode is written by hand over the same twenty
 * fields.
 */
package sdk.users.info

import app.network.AccountUser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * The serial name replaces the class name in the serial descriptor, so polymorphic encoding writes
 * it as the type tag.
 */
@Serializable
@SerialName("com.melsatra.sdk.users.info.UserInfo")
@JsonIgnoreUnknownKeys
data class UserInfo2(
    override val userId: Int,
    val userName: String,
    val localEndpoint: String,
    override val region: String,
    val iconBucket: String,
    val icon: String?,
    val nickName: String?,
    val email: String?,
    val phone: String?,
    val locale: String?,
    val language: String?,
    val country: String?,

    //Community
    val avatarUrl: String? = null,
    val likedNumber: Int? = null,
    val sharedNumber: Int? = null,
    val postNumber: Int? = null,
    val followerNumber: Int? = null,
    val followingNumber: Int? = null,
    val communityUsername: String? = null,
    val usernameUid: String? = null,
) : AccountUser {
    // avatarUrl is hashed right after icon, ahead of the other optional fields
    override fun hashCode(): Int {
        // The hash starts from userId itself and folds in each field with the usual multiply-by-31
        // step. Every property that equals compares is included, so equal objects hash alike.
        var result = userId
        // Int arithmetic wraps on overflow here, and the wrapped value is still a valid hash.
        result = result * 31 + userName.hashCode()
        result = result * 31 + localEndpoint.hashCode()
        result = result * 31 + region.hashCode()
        result = result * 31 + iconBucket.hashCode()
        // A null string contributes 0. For example, icon = null only multiplies the running value
        // by 31.
        result = result * 31 + (icon?.hashCode() ?: 0)
        result = result * 31 + (avatarUrl?.hashCode() ?: 0)
        result = result * 31 + (nickName?.hashCode() ?: 0)
        result = result * 31 + (email?.hashCode() ?: 0)
        result = result * 31 + (phone?.hashCode() ?: 0)
        result = result * 31 + (locale?.hashCode() ?: 0)
        result = result * 31 + (language?.hashCode() ?: 0)
        result = result * 31 + (country?.hashCode() ?: 0)
        // Counters are added as raw values: likedNumber = 5 adds 5, while null adds 0, the same as
        // a stored 0. That only makes a hash collision, since equals still tells them apart.
        result = result * 31 + (likedNumber ?: 0)
        result = result * 31 + (sharedNumber ?: 0)
        result = result * 31 + (postNumber ?: 0)
        result = result * 31 + (followerNumber ?: 0)
        result = result * 31 + (followingNumber ?: 0)
        result = result * 31 + (communityUsername?.hashCode() ?: 0)
        result = result * 31 + (usernameUid?.hashCode() ?: 0)
        return result
    }

    companion object {

    }
}
