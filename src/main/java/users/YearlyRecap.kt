/*
 * Describes yearly recap display settings: a link, plus a visibility flag and an image for each of
 * the homepage, banner and sidebar.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The image properties map to JSON keys ending in Pic instead of their Kotlin names.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.users.YearlyRecap")
data class YearlyRecap(
    val url: String,
    val homepageDisplay: Boolean,
    @SerialName("homepagePic") val homepageImage: String,
    val bannerDisplay: Boolean,
    @SerialName("bannerPic") val bannerImage: String,
    val sidebarDisplay: Boolean,
    @SerialName("sidebarPic") val sidebarImage: String,
)
