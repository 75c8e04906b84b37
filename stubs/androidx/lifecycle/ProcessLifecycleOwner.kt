// Stand-in for androidx.lifecycle:lifecycle-process (AAR-only): the process's lifecycle, resumed
// while any activity of the application is resumed and paused when the last one pauses. Its
// observers are DefaultLifecycleObservers (the only kind the project adds).
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArraySet

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    private val observers = CopyOnWriteArraySet<DefaultLifecycleObserver>()
    private var resumed = 0
    private var state = Lifecycle.State.CREATED

    override val lifecycle: Lifecycle = object : Lifecycle() {
        // Unlike androidx, other observer kinds are dropped, and a new observer gets no catch-up
        // to the current state.
        override fun addObserver(observer: LifecycleObserver) {
            (observer as? DefaultLifecycleObserver)?.let { observers += it }
        }

        override fun removeObserver(observer: LifecycleObserver) {
            observers.remove(observer)
        }

        override val currentState: Lifecycle.State get() = state
    }

    private fun attach(application: Application) = application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            if (resumed++ == 0) { state = Lifecycle.State.RESUMED; observers.forEach { it.onResume(this@ProcessLifecycleOwner) } }
        }

        override fun onActivityPaused(activity: Activity) {
            // Unlike androidx, which delays pause by 700 ms, pause is reported at once and no stop
            // ever follows.
            if (--resumed == 0) { state = Lifecycle.State.STARTED; observers.forEach { it.onPause(this@ProcessLifecycleOwner) } }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })

    companion object {
        private val owner by lazy {
            ProcessLifecycleOwner().apply {
                (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application)?.let { attach(it) }
            }
        }

        @JvmStatic
        fun get(): LifecycleOwner = owner
    }
}
