// Stand-in for the Facebook share SDK's dialogs (com.facebook.share.widget): a dialog can show
// only when its app (Facebook or Messenger) is installed; showing sends the content to that app
// with ACTION_SEND (a link as EXTRA_TEXT, videos' URIs as EXTRA_STREAM), and the activity result
// reaches the registered callback through the CallbackManager (RESULT_OK: success,
// RESULT_CANCELED: cancel, otherwise an error).
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent

open class FacebookShareDialog(
    private val activity: Activity,
    private val appPackage: String,
    private val requestCode: Int,
) {
    private var callback: FacebookCallback<Sharer.Result>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        this.callback = callback
        callbackManager.register(requestCode) { resultCode, data ->
            when (resultCode) {
                Activity.RESULT_OK -> callback.onSuccess(Sharer.Result(data?.getStringExtra("postId")))
                Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.onError(FacebookException("share failed with result $resultCode"))
            }
        }
    }

    fun canShow(content: ShareContent<*, *>): Boolean = try {
        activity.packageManager.getPackageInfo(appPackage, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun show(content: ShareContent<*, *>) {
        val intent = Intent(Intent.ACTION_SEND).setPackage(appPackage).setType("text/plain")
        if (content is ShareLinkContent) intent.putExtra(Intent.EXTRA_TEXT, content.contentUrl?.toString())
        content.shareHashtag?.hashtag?.let { intent.putExtra("hashtag", it) }
        val videos = when (content) {
            is ShareVideoContent -> listOfNotNull(content.video?.localUrl)
            is ShareMediaContent -> content.media.mapNotNull { (it as? ShareVideo)?.localUrl }
            else -> emptyList()
        }
        // The videos go as content URIs that the app may read.
        if (videos.isNotEmpty()) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(videos)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }
}

class ShareDialog(activity: Activity) : FacebookShareDialog(activity, "com.facebook.katana", 0xface)

class MessageDialog(activity: Activity) : FacebookShareDialog(activity, "com.facebook.orca", 0xface + 1)
