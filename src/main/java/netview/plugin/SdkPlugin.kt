/*
 * Attaching to an engine configures the SDK core from manifest meta-data, points the bridge's
 * method, event and texture delegates at Flutter, then starts the modules and registers FCM push.
 * Activity callbacks install the SDK permission manager, route permission results into
 * permissionResults through one stored listener, and track activityBinding. Notification-click
 * intents, from launch or onNewIntent, are recognised by their action. Their cached content is
 * read and dispatched to PushRegistry, and the cache entry is removed.
 */
package netview.plugin

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.bridge.Bridge
import app.bridge.setEventDelegate
import app.bridge.setMethodDelegate
import app.bridge.setStore
import com.melsatra.sdk.push.fcm.FcmPushManager
import app.devicesettings.installPermissionManager
import app.devicesettings.startModules
import app.devicesettings.stopModules
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.notification.NotificationStore
import app.notification.PushRegistry
import app.permission3.PermissionResultHandler
import sdk.SdkConfiguration
import sdk.SdkCore
import sdk.configure
import sdk.setActivityOf

class SdkPlugin : FlutterPlugin, ActivityAware, PluginRegistry.NewIntentListener {

    var methodChannelManager: MethodChannelManager? = null
    var eventChannelManager: EventChannelManager? = null
    var textureManager: TextureManager? = null

    /**
     * Set by attachBinding and cleared only in onDetachedFromActivity. dispatchClickIntent takes
     * its context from here, so while it is null a click intent is only logged as a failure.
     */
    var activityBinding: ActivityPluginBinding? = null

    /**
     * The same instance is passed to installPermissionManager and fed by permissionListener, so
     * both sides share one result handler.
     */
    val permissionResults = PermissionResultHandler()

    /**
     * Held as one stored instance, so the object given to addRequestPermissionsResultListener(...)
     * on attach is the same one later given to removeRequestPermissionsResultListener(...).
     */
    val permissionListener = PluginRegistry.RequestPermissionsResultListener { requestCode, permissions, grantResults ->
        handlePermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Counterpart of the startModules call in onAttachedToEngine.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        SdkCore.stopModules()
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The cast throws ClassCastException if the application context is not an Application.
        val appContext = flutterPluginBinding.applicationContext as Application
        val metaData = this.readMetaData(appContext)
        // The meta-data is read first so the configure block can prefer manifest values over the
        // config's own values and the built-in defaults.
        SdkCore.configure(appContext) {
            configureSdk(metaData, this)
        }

        val mdManager = MethodChannelManager(flutterPluginBinding)
        Bridge.setMethodDelegate(mdManager)
        methodChannelManager = mdManager

        val edManager = EventChannelManager(flutterPluginBinding)
        Bridge.setEventDelegate(edManager)
        eventChannelManager = edManager

        val txManager = TextureManager(flutterPluginBinding)
        Bridge.setStore(txManager)
        textureManager = txManager

        // Kept after all three Bridge delegates are set, so they are in place when modules
        // start.
        SdkCore.startModules()
        PushRegistry.register(FcmPushManager)
    }

    /**
     * Unlike onAttachedToActivity, this schedules no delayed check of the launch intent.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        SdkCore.installPermissionManager(
            binding.activity.applicationContext,
            binding.activity,
            permissionResults
        )

        binding.addRequestPermissionsResultListener(permissionListener)

        attachBinding(binding)
        binding.addOnNewIntentListener(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        attachBinding(binding)
        SdkCore.installPermissionManager(
            binding.activity.applicationContext,
            binding.activity,
            permissionResults
        )

        binding.addRequestPermissionsResultListener(permissionListener)
        binding.addOnNewIntentListener(this)

        // GlobalScope is not bound to the activity, so the check runs after 4 seconds even if the
        // activity has detached. In that case dispatchClickIntent finds no binding and, for a
        // click intent, logs a failure.
        GlobalScope.launch {
            // Checks the launch intent for a notification click once the activity is up.
            delay(4000L)
            dispatchClickIntent(binding.activity.intent)
        }
    }

    override fun onDetachedFromActivity() {
        // The null-checked calls make a detach without a prior attach do nothing.
        activityBinding?.removeRequestPermissionsResultListener(permissionListener)
        // Unlike onDetachedFromActivityForConfigChanges(), this also removes the new-intent listener.
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }

    fun readMetaData(ctx: Context): Bundle? {
        val applicationInfo = try {
            ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            // `getApplicationInfo` may throw `NameNotFoundException`.
            null
        }

        // This is null when the lookup fails or the manifest has no meta-data, and every field in
        // configureSdk then falls back.
        return applicationInfo?.metaData
    }

    fun configureSdk(metaData: Bundle?, config: SdkConfiguration) {
        config.enableLifeCycleListener = true

        // Each field takes the manifest value first, then the value already in config, then a
        // built-in default. For example, with no NetvueSdkAppName entry and a null config.appName,
        // appName becomes "ExampleSmartHome".
        config.appName =
            metaData?.getString("NetvueSdkAppName") ?: config.appName ?: "ExampleSmartHome"

        config.ucid =
            metaData?.getString("NetvueSdkUCID") ?: config.ucid ?: "YOUR_UCID"

        config.localEndpoint =
            metaData?.getString("NetvueSdkEndpointLocalWeb") ?: config.localEndpoint ?: "https://localweb.vendor.example"

        config.localEndpointV2 =
            metaData?.getString("NetvueSdkEndpointApi2") ?: config.localEndpointV2 ?: "https://api2.vendor.example"

        config.centralEndpoint =
            metaData?.getString("NetvueSdkEndpointCentralWeb") ?: config.centralEndpoint ?: "https://centralWeb.vendor.example"

        config.centralEndpointV2 =
            metaData?.getString("NetvueSdkEndpointCapi2") ?: config.centralEndpointV2 ?: "https://capi2.vendor.example"

        config.centralEndpointV3 =
            metaData?.getString("NetvueSdkEndpointCapi3") ?: config.centralEndpointV3 ?: "https://capiv3.vendor.example"
    }

    fun attachBinding(binding: ActivityPluginBinding) {
        activityBinding = binding
        SdkCore.setActivityOf(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Only the permission listener is removed here. activityBinding and the new-intent
        // listener stay set until the reattach or a full detach.
        activityBinding?.removeRequestPermissionsResultListener(permissionListener)
    }

    override fun onNewIntent(intent: Intent): Boolean {
        // The result is true only for the click action, which tells Flutter the intent was
        // consumed.
        return dispatchClickIntent(intent)
    }

    fun dispatchClickIntent(intent: Intent): Boolean {
        // This is null when no activity is attached. A non-null context that is not an Application
        // would make the cast throw.
        val context = activityBinding?.activity?.applicationContext as Application?
        if (intent.action == "com.melsatra.sdk.push.click") {
            val id = intent.getStringExtra("cache_id")
            // A missing id and a missing activity both lead to the same failure log, yet a click
            // intent is still reported as handled.
            if (id != null && context != null) {
                Logger.info("Will open notification. id: $id", tag = "SdkPlugin")
                val store = NotificationStore
                store.readContent(context, id) { content -> PushRegistry.dispatchContent(content) }
                Logger.info("Will delete notification. id: $id", tag = "SdkPlugin")
                store.removeContentAsync(context, id)
            } else {
                Logger.info("Open notification failed, id not found!", tag = "SdkPlugin")
            }

            return true
        }

        return false
    }

    companion object {
        /**
         * This always returns true, so the plugin claims every permission result whatever its
         * requestCode.
         */
        fun handlePermissionResult(
            plugin: SdkPlugin,
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ): Boolean {
            plugin.permissionResults.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return true
        }
    }
}
