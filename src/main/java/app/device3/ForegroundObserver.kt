/*
 * Reports process-wide foreground and background changes to subscribers. register() attaches this
 * object once to the ProcessLifecycleOwner lifecycle, and onResume and onPause then call onEnter
 * or onExit on every listener. One ReentrantLock guards both the listener set and the registered
 * flag. Dispatch runs while holding that lock. Listeners added before register() get no callbacks
 * until it is called.
 */
package app.device3

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 监听应用进入前台或后台
 */
object ForegroundObserver : DefaultLifecycleObserver {
    /** 全局锁 */
    private val lock: ReentrantLock = ReentrantLock()

    /** 是否已经添加监听 */
    private var registered = false

    /**
     * 监听器
     */
    private val listeners = mutableSetOf<ForegroundListener>()

    /**
     * 监听器添加
     */
    fun addListener(listener: ForegroundListener){
        lock.withLock {
            listeners.add(listener)
        }
    }

    /**
     * 开始监听
     */
    fun register(){
        // Checking and setting the flag under the lock means concurrent calls attach the observer
        // only once.
        lock.withLock {
            if (!registered){
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
                registered = true
            }
        }
    }

    /**
     * 监听器移除
     */
    fun removeListener(listener: ForegroundListener){
        lock.withLock {
            listeners .remove(listener)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {
        // Holding the lock keeps other threads from changing the set while it is iterated.
        lock.withLock {
            listeners.forEach { listener->
                listener.onEnter()
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        lock.withLock {
            listeners.forEach { listener->
                listener.onExit()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {

    }
}
