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

    // E-iot: the signed-in user's name, which the BLE login sends; set by the user module at sign-in.
    var currentUserName: String? = null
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
