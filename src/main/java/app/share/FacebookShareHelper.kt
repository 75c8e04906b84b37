/*
 * Builds Facebook SDK share content from links and local files and shows it in either the Facebook
 * share dialog or the Messenger message dialog, reporting the outcome to a Flutter
 * MethodChannel.Result. Each public share method turns its inputs into a ShareContent and hands it
 * to one of two private show methods. Those methods register a result callback on the shared
 * callbackManager before showing. The outcome arrives later only if the host forwards activity
 * results into callbackManager, at which point the callback answers the Flutter result; if the
 * dialog cannot show the content, an error is sent at once. Companion helpers classify file
 * extensions and check whether the two apps are installed.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.ShareMedia
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import io.flutter.plugin.common.MethodChannel
import java.io.File

class FacebookShareHelper {

    companion object {

        init {
            // Four SDK switches, all turned off once when the class is loaded
            FacebookSdk.V(false)
            FacebookSdk.W(false)
            FacebookSdk.X(false)
            FacebookSdk.Y(false)
        }

        /**
         * Classifies by the text after the last dot, ignoring case: "clip.MP4" gives video and
         * "photo.jpeg" gives image; a path with no dot is compared whole and normally yields null.
         */
        fun getMediaType(filePath: String): String? {
            return when (filePath.substringAfterLast(".").lowercase()) {
                "jpg", "png", "jpeg", "gif" -> "image"
                "mp4", "mov", "avi", "mkv" -> "video"
                else -> null
            }
        }

        fun isFacebookAppInstalled(context: Context): Boolean {
            val pm = context.packageManager
            return try {
                // Reports installed when the package manager finds the named package;
                // NameNotFoundException means it is absent.
                pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        fun isMessengerInstalled(context: Context): Boolean {
            val pm = context.packageManager
            return try {
                // Same lookup as the Facebook check, for the other package name.
                pm.getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    /**
     * Shared by every dialog this helper creates; activity results passed to it are routed to the
     * callbacks registered on it.
     */
    val callbackManager = CallbackManager.Factory.create()

    private fun showFacebookShareDialog(
        content: ShareContent<*, *>,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        // A new dialog is made per call, so each registration ties its callback to this call's
        // Flutter result.
        val dialog = ShareDialog(activity)
        dialog.registerCallback(
            callbackManager,
            MessengerDialogCallback(
                flutterResult
            )
        )
        // When canShow is false the Flutter result is answered here and no callback will fire for
        // this content.
        if (dialog.canShow(content)) {
            dialog.show(content)
        } else {
            flutterResult.error("FBShareFailedError", "cannot open dialog", null)
        }
    }

    private fun showMessengerShareDialog(
        content: ShareContent<*, *>,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        val dialog = MessageDialog(activity)
        dialog.registerCallback(callbackManager, FacebookDialogCallback(flutterResult))
        if (dialog.canShow(content)) {
            dialog.show(content)
        } else {
            flutterResult.error("FBShareFailedError", "cannot open dialog", null)
        }
    }

    fun shareLinkToMessenger(
        url: String,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        val linkContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build()
        showMessengerShareDialog(linkContent, activity, flutterResult)
    }

    fun shareImagesToMessenger(
        filePaths: List<String>,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        // Paths whose bitmap fails to load are dropped, so the content may hold fewer images than
        // paths, or none.
        val images = filePaths.mapNotNull { path ->
            BitmapLoader.loadBitmap(path)?.let { bitmap ->
                SharePhoto.Builder().setBitmap(bitmap).build()
            }
        }
        val photoContent = SharePhotoContent.Builder().addPhotos(images).build()
        showMessengerShareDialog(photoContent, activity, flutterResult)
    }

    fun shareVideoToMessenger(
        filePath: String,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        // The video is passed as a content URI from this app's FileProvider, whose authority is
        // the package name plus ".provider"; getUriForFile throws if the file lies outside the
        // paths that provider exposes.
        val videoFile = FileProvider.getUriForFile(
            activity,
            activity.applicationContext.packageName + ".provider",
            File(filePath)
        )
        val videoContent = ShareVideoContent.Builder()
            .setVideo(ShareVideo.Builder().setLocalUrl(videoFile).build())
            .build()

        showMessengerShareDialog(videoContent, activity, flutterResult)
    }

    fun shareLinkToFacebook(
        url: String,
        hashTag: String?,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        val linkContentBuilder =
            ShareLinkContent.Builder().setContentUrl(Uri.parse(url))

        // A hashtag is attached only when one is given.
        hashTag?.let {
            linkContentBuilder.setShareHashtag(ShareHashtag.Builder().setHashtag(it).build())
        }

        showFacebookShareDialog(linkContentBuilder.build(), activity, flutterResult)
    }

    fun shareMediaToFacebook(
        filePaths: List<String>,
        hashTag: String?,
        activity: Activity,
        flutterResult: MethodChannel.Result
    ) {
        val mediaBuilder = ShareMediaContent.Builder()
        // Each path is typed by its extension, and unknown extensions and unloadable images are
        // skipped; for example [a.jpg, b.txt, c.mov] yields one photo and one video.
        val mediaList: List<ShareMedia<*, *>> = filePaths.mapNotNull { path ->
            val mediaType = getMediaType(path)
            when (mediaType) {
                "image" -> BitmapLoader.loadBitmap(path)?.let { bitmap ->
                    val photo = SharePhoto.Builder().setBitmap(bitmap).build()
                    photo
                }

                "video" -> {
                    val videoFile = FileProvider.getUriForFile(
                        activity,
                        activity.applicationContext.packageName + ".provider",
                        File(path)
                    )
                    ShareVideo.Builder().setLocalUrl(videoFile).build()
                }

                else -> null
            }
        }
        mediaBuilder.addMedia(mediaList)

        hashTag?.let {
            mediaBuilder.setShareHashtag(ShareHashtag.Builder().setHashtag(it).build())
        }

        showFacebookShareDialog(mediaBuilder.build(), activity, flutterResult)
    }

    /**
     * Maps success to a null Flutter success, cancel to CANCEL_SHARING, and SDK errors to
     * FBShareFailedError with the exception as details.
     */
    internal class MessengerDialogCallback(private val flutterResult: MethodChannel.Result) :
        FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            flutterResult.success(null)
        }

        override fun onCancel() {
            flutterResult.error("CANCEL_SHARING", "cancel sharing", null)
        }

        override fun onError(facebookException: FacebookException) {
            flutterResult.error("FBShareFailedError", facebookException.toString(), facebookException)
        }
    }

    /**
     * Gives the same result mapping as the other callback class.
     */
    internal class FacebookDialogCallback(private val flutterResult: MethodChannel.Result) :
        FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            flutterResult.success(null)
        }

        override fun onCancel() {
            flutterResult.error("CANCEL_SHARING", "cancel sharing", null)
        }

        override fun onError(facebookException: FacebookException) {
            flutterResult.error("FBShareFailedError", facebookException.toString(), facebookException)
        }
    }
}
