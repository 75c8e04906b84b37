/*
 * Sealed, serializable base that makes every subclass supply these account fields.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
sealed class AccountInfoResponse {
    abstract val id: Long
    abstract val appId: Long
    /**
     * From here down, every field except createAt may be null.
     */
    abstract val emailUnique: String?
    abstract val phone: String?
    abstract val memberName: String?
    abstract val nickName: String?
    abstract val icon: String?
    abstract val localeName: String?
    abstract val country: String?
    abstract val lang: String?
    abstract val createAt: Long
}
