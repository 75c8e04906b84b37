/*
 * Exposes Facebook and Messenger sharing to Flutter over a method channel. Engine attachment
 * stores the application context, registers this handler and creates one FacebookShareHelper.
 * Activity attachment stores the current activity and adds a listener that feeds activity results
 * into the helper's callbackManager, which lets share dialogs complete. onMethodCall dispatches on
 * the method name, checks app installation, the activity and required arguments, and then forwards
 * the call to the helper, which answers the Flutter result.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class SocialSharePlugin() : FlutterPlugin, MethodCallHandler, ActivityAware {

    private var channel: MethodChannel? = null

    private var context: Context? = null

    /**
     * Null between detaching from and reattaching to an activity; share calls made in that gap
     * answer INVALID_STATUS.
     */
    private var activity: Activity? = null

    /**
     * Created on engine attachment; its callbackManager must be the one both the dialogs and the
     * forwarded activity results use.
     */
    private var shareHelper: FacebookShareHelper? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "netvue_social_share_android")
        channel?.setMethodCallHandler(this)
        shareHelper = FacebookShareHelper()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Routes activity results to the Facebook callback manager; without this, share dialog
        // outcomes never reach the Flutter result.
        binding.addActivityResultListener(::handleActivityResult)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onMethodCall(methodCall: MethodCall, result: Result) {
        // Arguments are expected as a map; any non-map argument makes this cast throw
        // ClassCastException.
        val args = methodCall.arguments as Map<*, *>?
        val methodCallString = methodCall.method

        when (methodCallString) {
            "isFacebookAppInstalled" -> {
                // Answers false when no context is attached.
                result.success(context?.let { FacebookShareHelper.isFacebookAppInstalled(it) } ?: false)
            }

            "isFacebookMessengerInstalled" -> {
                result.success(context?.let { FacebookShareHelper.isMessengerInstalled(it) } ?: false)
            }

            "shareLinkToFacebook" -> {
                // No installation check is made for this method; the hashtag is optional and may
                // be absent.
                val linkUrl = args?.get("linkUrl") as String?
                val hashTag = args?.get("hashTag") as String?
                if (activity == null) {
                    result.error("INVALID_STATUS", "Activity is null", null)
                    return
                }
                if (linkUrl != null) {
                    shareHelper?.shareLinkToFacebook(linkUrl, hashTag, activity!!, result)
                } else {
                    result.error("INVALID_PARAMS", "Missing linkUrl", null)
                }
            }

            "shareMediaToFacebook" -> {
                // Comparing to false lets a missing context skip the check; only a confirmed
                // absence returns APP_NOT_INSTALLED.
                if (context?.let { FacebookShareHelper.isFacebookAppInstalled(it) } == false) {
                    result.error("APP_NOT_INSTALLED", "Facebook App is not installed.", null)
                    return
                }
                // Each element is cast to String, so a list holding any non-string throws
                // ClassCastException.
                val filePaths = (args?.get("filePaths") as List<*>?)?.map { it as String }

                val hashTag = args?.get("hashTag") as String?

                if (activity == null) {
                    result.error("INVALID_STATUS", "Activity is null", null)
                    return
                }

                if (filePaths != null) {
                    shareHelper?.shareMediaToFacebook(filePaths, hashTag, activity!!, result)
                } else {
                    result.error("INVALID_PARAMS", "Missing filePaths", null)
                }
            }

            "shareLinkToMessenger" -> {
                if (context?.let { FacebookShareHelper.isMessengerInstalled(it) } == false) {
                    result.error("APP_NOT_INSTALLED", "Messenger App is not installed.", null)
                    return
                }
                val linkUrl = args?.get("linkUrl") as String?

                if (activity == null) {
                    result.error("INVALID_STATUS", "Activity is null", null)
                    return
                }

                if (linkUrl != null) {
                    shareHelper?.shareLinkToMessenger(linkUrl, activity!!, result)
                } else {
                    result.error("INVALID_PARAMS", "Missing linkUrl", null)
                }
            }

            "shareImageToMessenger" -> {
                if (context?.let { FacebookShareHelper.isMessengerInstalled(it) } == false) {
                    result.error("APP_NOT_INSTALLED", "Messenger App is not installed.", null)
                    return
                }
                val filePaths = (args?.get("filePaths") as List<*>?)?.map { it as String }
                if (activity == null) {
                    result.error("INVALID_STATUS", "Activity is null", null)
                    return
                }

                if (filePaths != null) {
                    shareHelper?.shareImagesToMessenger(filePaths, activity!!, result)
                } else {
                    result.error("INVALID_PARAMS", "Missing filePaths", null)
                }

            }

            "shareVideoToMessenger" -> {
                if (context?.let { FacebookShareHelper.isMessengerInstalled(it) } == false) {
                    result.error("APP_NOT_INSTALLED", "Messenger App is not installed.", null)
                    return
                }
                // Video sharing takes a single path under filePath rather than a list.
                val filePath = args?.get("filePath") as String?
                if (activity == null) {
                    result.error("INVALID_STATUS", "Activity is null", null)
                    return
                }
                if (filePath != null) {
                    shareHelper?.shareVideoToMessenger(filePath, activity!!, result)
                } else {
                    result.error("INVALID_PARAMS", "Missing filePath", null)
                }
            }

            else -> result.notImplemented()
        }
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns true when the callback manager consumed the result, so Flutter stops offering it
        // to other listeners; false when no helper exists.
        return shareHelper?.callbackManager?.onActivityResult(requestCode, resultCode, data) ?: false
    }

    /**
     * The activity is cleared during configuration changes; on reattach it is restored and the
     * result listener is registered on the new binding.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(::handleActivityResult)
    }
}
