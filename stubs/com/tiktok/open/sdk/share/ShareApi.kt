// Stand-in for TikTok's Share Kit (com.tiktok.open.sdk.share.ShareApi): starts the share request
// as an intent to TikTok's share activity, and reads a share response back from the extras of the
// intent TikTok's app sends to the caller's result activity. Only the members the share plug-in
// and its result activity call.
package com.tiktok.open.sdk.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.tiktok.open.sdk.share.model.MediaContent

class ShareApi(private val activity: Activity) {

    /** False for a request without client key, media or result activity, or when the intent can't be started. */
    fun share(request: ShareRequest): Boolean {
        if (request.clientKey.isBlank() || request.mediaContent.mediaPaths.isEmpty() || request.resultActivityFullPath.isBlank()) {
            return false
        }
        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            component = ComponentName(TIKTOK_PACKAGE, "com.ss.android.ugc.aweme.share.SystemShareActivity")
            putExtra(TYPE, SHARE_REQUEST)
            putExtra("_aweme_open_sdk_params_client_key", request.clientKey)
            putExtra("_aweme_open_sdk_params_caller_package", request.packageName)
            putExtra("_aweme_open_sdk_params_caller_local_entry", request.resultActivityFullPath)
            putExtra("_aweme_open_sdk_params_share_format", request.shareFormat.ordinal)
            putStringArrayListExtra(
                if (request.mediaContent.mediaType == MediaType.IMAGE) "AWEME_EXTRA_IMAGE_MESSAGE_PATH" else "AWEME_EXTRA_VIDEO_MESSAGE_PATH",
                request.mediaContent.mediaPaths
            )
            type = if (request.mediaContent.mediaType == MediaType.IMAGE) "image/*" else "video/*"
            action = if (request.mediaContent.mediaPaths.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND
        }
        return try {
            activity.startActivityForResult(intent, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** The response an intent carries, or null when it carries no share response. */
    fun getShareResponseFromIntent(intent: Intent?): ShareResponse? {
        val extras = intent?.extras ?: return null
        if (extras.getInt(TYPE) != SHARE_RESPONSE) {
            return null
        }
        return ShareResponse(
            state = extras.getString("_aweme_open_sdk_params_state"),
            errorCode = extras.getInt("_aweme_open_sdk_params_error_code"),
            subErrorCode = extras.getInt("_aweme_open_sdk_params_sub_error_code"),
            errorMsg = extras.getString("_aweme_open_sdk_params_error_msg"),
        )
    }

    private companion object {
        const val TIKTOK_PACKAGE = "com.zhiliaoapp.musically"
        const val TYPE = "_aweme_open_sdk_params_type"
        const val SHARE_REQUEST = 3
        const val SHARE_RESPONSE = 4
    }
}

/** The share response TikTok's app sends back (com.tiktok.open.sdk.share.ShareResponse). */
data class ShareResponse(val state: String?, val errorCode: Int, val subErrorCode: Int?, val errorMsg: String?)

/** A share request (com.tiktok.open.sdk.share.ShareRequest). */
class ShareRequest(
    val clientKey: String,
    val mediaContent: MediaContent,
    val shareFormat: Format,
    val packageName: String,
    val resultActivityFullPath: String,
)

enum class Format { DEFAULT }

enum class MediaType { IMAGE, VIDEO }
