package netview.plugin

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.bridge.Messenger
import bridge.setEventDelegate
import bridge.setMethodDelegate
import bridge.setTextureStore
import com.melsatra.sdk.push.fcm.FcmPushManager
import devicesettings.installPermissionManager
import devicesettings.startModules
import devicesettings.stopModules
import fc.n_2
import fc.o_2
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

class SdkPlugin : ac.a_2, bc.a_2, n_2 {

    var methodChannelManager: MethodChannelManager? = null
    var eventChannelManager: EventChannelManager? = null
    var textureManager: TextureManager? = null

    var activityBinding: bc.c_2? = null

    val permissionResults = PermissionResultHandler()

    /**
     * Held as one stored instance, so the object given to e(...) on attach is the same one later
     * given to g(...).
     */
    val permissionListener: o_2 = o_2 { requestCode, permissions, grantResults ->
        handlePermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Counterpart of the startModules call in j.
     */
    override fun h(binding: ac.a_2.b_2) {
        SdkCore.stopModules()
    }

    override fun j(flutterPluginBinding: ac.a_2.b_2) {
        // The context must be an Application; any other type makes this cast throw.
        val appContext = flutterPluginBinding.a() as Application
        // Null when the package lookup throws or the manifest has no meta-data; configureSdk
        // accepts null.
        val metaData = this.readMetaData(appContext)
        SdkCore.configure(appContext) {
            configureSdk(metaData, this)
        }

        val mdManager = MethodChannelManager(flutterPluginBinding)
        Messenger.setMethodDelegate(mdManager)
        methodChannelManager = mdManager

        val edManager = EventChannelManager(flutterPluginBinding)
        Messenger.setEventDelegate(edManager)
        eventChannelManager = edManager

        val txManager = TextureManager(flutterPluginBinding)
        Messenger.setTextureStore(txManager)
        textureManager = txManager

        // Kept after all three Messenger delegates are set, so they are in place when modules
        // start.
        SdkCore.startModules()
        PushRegistry.register(FcmPushManager)
    }

    override fun g(binding: bc.c_2) {
        SdkCore.installPermissionManager(
            binding.f().applicationContext,
            binding.f(),
            permissionResults
        )

        binding.e(permissionListener)

        attachBinding(binding)
        binding.c(this)
    }

    override fun i(binding: bc.c_2) {
        attachBinding(binding)
        SdkCore.installPermissionManager(
            binding.f().applicationContext,
            binding.f(),
            permissionResults
        )

        binding.e(permissionListener)
        binding.c(this)

        GlobalScope.launch {
            // Checks the launch intent for a notification click once the activity is up.
            delay(4000L)
            // The intent is read from the activity after the 4000 ms wait, not when the coroutine
            // is launched.
            dispatchClickIntent(binding.f().intent)
        }
    }

    override fun e() {
        activityBinding?.g(permissionListener)
        // Unlike d(), e() also passes this to d(...).
        activityBinding?.d(this)
    }

    fun readMetaData(ctx: Context): Bundle? {
        val applicationInfo = try {
            ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            // `getApplicationInfo` may throw `NameNotFoundException`.
            null
        }

        return applicationInfo?.metaData
    }

    fun configureSdk(metaData: Bundle?, config: SdkConfiguration) {
        config.enableLifeCycleListener = true

        // Each field takes the manifest meta-data first, then the value already in config, then
        // the literal default. With no "NetvueSdkAppName" entry and a null appName, appName
        // becomes "ExampleSmartHome".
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

    fun attachBinding(binding: bc.c_2) {
        activityBinding = binding
        SdkCore.setActivityOf(binding.f())
    }

    override fun d() {
        activityBinding?.g(permissionListener)
    }

    override fun c(intent: Intent): Boolean {
        return dispatchClickIntent(intent)
    }

    fun dispatchClickIntent(intent: Intent): Boolean {
        // Null when no activity is attached.
        val context = activityBinding?.f()?.applicationContext as Application?
        if (intent.action == "com.melsatra.sdk.push.click") {
            val id = intent.getStringExtra("cache_id")
            if (id != null && context != null) {
                Logger.info("Will open notification. id: $id", tag = "SdkPlugin")
                val store = NotificationStore
                store.readContent(context, id) { content -> PushRegistry.dispatchContent(content) }
                Logger.info("Will delete notification. id: $id", tag = "SdkPlugin")
                store.removeContentAsync(context, id)
            } else {
                Logger.info("Open notification failed, id not found!", tag = "SdkPlugin")
            }

            // A push-click intent returns true even when the id or context is missing; other
            // actions return false.
            return true
        }

        return false
    }

    companion object {
        fun handlePermissionResult(
            plugin: SdkPlugin,
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ): Boolean {
            plugin.permissionResults.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Always reports the result as handled.
            return true
        }
    }
}
