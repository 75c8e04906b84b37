package app.network

import android.content.pm.ApplicationInfo
import sdk.SdkCore

object DebugFlags {
    /**
     * True when the configured application is a debuggable build.
     */
    fun isDebug(): Boolean =
        (SdkCore.context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
