package sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The SDK core: the application, its configuration and the current activity.
 * Callers that once named it AppSdk, CoreSdk, CloudSdk, SdkRuntime, SdkClient, Sdk or
 * NetvueSdk all use this one object.
 */
object SdkCore {
    val instance: SdkCore get() = this

    val configuration = SdkConfiguration()

    var context: Application? = null
        internal set

    internal var activity: WeakReference<Activity>? = null

    /** The context handed over as a plain object, for callers that take one. */
    val contextAsObject: Any? get() = context

    // The signed-in user's name, which the BLE login sends; set by the user module at sign-in.
    var currentUserName: String? = null

    // The API hub every HTTP call goes through, and the signed-in user's repository.
    val serviceHub: app.services.ServiceHub by lazy { app.services.ServiceHub() }
    val repository: app.auth.UserManager by lazy {
        app.auth.UserManager(serviceHub).also { app.network.accountSource = it }
    }

    // The per-device JWT cache (CDN tokens) of the signed-in user.
    val jwtTokenCache: app.auth.JwtTokenCache by lazy { app.auth.JwtTokenCache(serviceHub, repository) }

    // The client configuration (its tag blocks filter the moment tags).
    internal val configManager: app.config.ConfigManager by lazy { app.config.ConfigManager() }
}

/**
 * Applies block to the configuration; the context, when given, replaces the one held. The
 * sandbox paths left unset take the application's own folders.
 */
fun SdkCore.configure(context: Application? = null, block: SdkConfiguration.() -> Unit) {
    context?.let { this.context = it }
    configuration.block()
    this.context?.let { ctx ->
        configuration.sandboxFilesPath = configuration.sandboxFilesPath ?: ctx.filesDir.absolutePath
        configuration.sandboxCachePath = configuration.sandboxCachePath ?: ctx.cacheDir.absolutePath
        configuration.externalFilesPath =
            configuration.externalFilesPath ?: ctx.getExternalFilesDir(null)?.absolutePath
    }
}

fun SdkCore.setActivityOf(activity: Activity) {
    this.activity = WeakReference(activity)
}

fun SdkCore.getActivity(): Activity? = activity?.get()

fun SdkCore.contextOf(): Context? = context

/** The SDK's own key-value store; null until a context is configured. */
fun SdkCore.clientOf(): PreferenceStore? {
    val ctx = context ?: return null
    return preferenceStore ?: PreferenceStore(ctx.getSharedPreferences("nv_sdk", Context.MODE_PRIVATE))
        .also { preferenceStore = it }
}

private var preferenceStore: PreferenceStore? = null

// The folder the SDK keeps its media files (lullaby recordings) under.
val SdkConfiguration.storageDirectory: String get() = SdkCore.context?.filesDir?.absolutePath ?: ""

// The root under which the SDK keeps its files (player snapshots), as configureSDK set it.
fun SdkConfiguration.rootPath(): String = sandboxFilesPath ?: ""

// Whether an IoT client whose connection failed reconnects when it next publishes (on by default).
var SdkConfiguration.isReconnectEnabled: Boolean
    get() = reconnectEnabled
    set(value) { reconnectEnabled = value }
private var reconnectEnabled = true
