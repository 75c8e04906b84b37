// Stand-in for the Facebook Android SDK core (com.facebook): the SDK switches, the callback
// manager that activity results are forwarded to, and the callback/exception types. Only the
// members the share plug-in calls.
package com.facebook

import android.content.Intent

object FacebookSdk {
    /** The four SDK switches the share helper turns off when it loads, by their SDK names. */
    val switches = BooleanArray(4) { true }

    @JvmStatic fun V(enabled: Boolean) { switches[0] = enabled }
    @JvmStatic fun W(enabled: Boolean) { switches[1] = enabled }
    @JvmStatic fun X(enabled: Boolean) { switches[2] = enabled }
    @JvmStatic fun Y(enabled: Boolean) { switches[3] = enabled }
}

open class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<R> {
    fun onSuccess(result: R)
    fun onCancel()
    fun onError(facebookException: FacebookException)
}

/** Routes activity results to the callbacks registered under their request codes. */
class CallbackManager private constructor() {
    private val callbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    fun register(requestCode: Int, callback: (Int, Intent?) -> Unit) {
        callbacks[requestCode] = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }

    object Factory {
        fun create(): CallbackManager = CallbackManager()
    }
}
