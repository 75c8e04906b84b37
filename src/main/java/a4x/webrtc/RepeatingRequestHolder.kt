package a4x.webrtc

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/** Items kept for sending again later, guarded by their own lock. */
class RepeatingRequestHolder<T>(capacity: Int) {
    val lock: Lock = ReentrantLock()
    val items: MutableList<T> = ArrayList(capacity)
}
