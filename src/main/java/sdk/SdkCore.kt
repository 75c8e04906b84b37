package sdk

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

/**
 * The SDK core: the application, its configuration and the current activity.
 */
object SdkCore {
    val instance: SdkCore get() = this

    val configuration = SdkConfiguration()

    var context: Application? = null
        internal set

    internal var activity: WeakReference<Activity>? = null
}

/**
 * Applies block to the configuration; the context, when given, replaces the one held.
 */
fun SdkCore.configure(context: Application? = null, block: SdkConfiguration.() -> Unit) {
    context?.let { this.context = it }
    configuration.block()
}

fun SdkCore.setActivityOf(activity: Activity) {
    this.activity = WeakReference(activity)
}

// F-live: the root under which the SDK keeps its files (player snapshots): the app's files dir.
fun SdkConfiguration.rootPath(): String = requireNotNull(SdkCore.context).filesDir.absolutePath
