/*
 * Serializable record of one video's size, integer codec and pixel format codes, name, path and
 * md5; every field is required.
 */
package app.talnonor

import kotlinx.serialization.Serializable

@Serializable
data class AssetsVideoInfo(
    val width : Int,
    val height : Int,
    val codec : Int,
    val pixelFormat : Int,
    val name: String,
    val path: String,
    val md5: String,
)
