/*
 * Records the objects that raised an exception, but only after enable() has been called. Each
 * reported instance goes into a set that isTracked queries. When g_2.p() returns true, the
 * throwable is also analyzed and saved as a CrashShield record.
 */
package app.belvera

import android.os.Handler
import android.os.Looper
import com.facebook.g_2
import crashreport.CrashAnalyzer
import crashreport.CrashRecord
import java.util.Collections
import java.util.WeakHashMap

object ExceptionGuard {
  /**
   * The set is backed by a WeakHashMap, so tracking an instance does not keep it alive, and
   * membership follows the instance's equals and hashCode.
   */
  private val trackedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
  private var enabled = false

  @JvmStatic
  fun enable() {
    enabled = true
  }

  @JvmStatic
  fun reportException(throwable: Throwable?, instance: Any) {
    if (!enabled) {
      return
    }
    trackedObjects.add(instance)
    if (g_2.p()) {
      CrashAnalyzer.analyze(throwable)
      CrashRecord.Builder.build(throwable, CrashRecord.Type.CrashShield).save()
    }
    rethrowOnMainThread(throwable)
  }

  @JvmStatic
  fun isTracked(instance: Any): Boolean {
    return trackedObjects.contains(instance)
  }

  @JvmStatic
  fun rethrowOnMainThread(throwable: Throwable?) {
    // isMainThreadRethrowEnabled returns false, so no RuntimeException is posted here.
    if (isMainThreadRethrowEnabled()) {
      // This is intentionally to throw separately so that the app crash with this exception
      Handler(Looper.getMainLooper()).post { throw RuntimeException(throwable) }
    }
  }

  @JvmStatic
  fun isMainThreadRethrowEnabled(): Boolean {
    return false
  }
}
