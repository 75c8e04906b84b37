/*
 * Tells whether the calling thread runs the Android main looper.
 */
package netview.http.intercept

import android.os.Looper

internal fun ThreadAssertInterceptor.isMainThread(): Boolean =
    Looper.getMainLooper() != null && Looper.getMainLooper() == Looper.myLooper()
