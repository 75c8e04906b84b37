package users

import kotlinx.serialization.Serializable

/** The sign-in services a third-party login names; the Flutter side passes one by its name. */
@Serializable
enum class ThirdPartyLoginVendor { wx, google, apple, facebook, tiktok }
