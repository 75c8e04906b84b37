/*
 * Keeps a set of sources or listeners and either notifies them of a new generation number or
 * disconnects them one by one. Each constructor fills the Any-typed fields with different types,
 * and each method casts them back to one of those. updateGeneration therefore needs the Context
 * form, and both disconnect methods need the no-arg form; otherwise a ClassCastException is
 * thrown. getGeneration works on any form, since it only locks on _id.
 */
package unnamed

import android.content.Context
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock

class SourceManager {

    val bridge: Any
    val connectAt3: Any
    val _id: Any
    var devices: Boolean = false
    var haptic: Int = 0

    constructor(context: Context) {
        bridge = LogExecutors.create()
        connectAt3 = CopyOnWriteArrayList<ExecutorListenerRef>()
        // A plain object used as the monitor that guards devices and haptic.
        _id = Any()
        haptic = 0
        (bridge as Executor).execute(InitTask(this, context, 28))
    }

    constructor(id: IdentityKey, bridge: BridgeHandle, targets: Array<ConnectTarget>, devices: Boolean, haptic: Int) {
        this._id = id
        this.bridge = bridge
        this.connectAt3 = targets
        this.devices = devices
        this.haptic = haptic
    }

    constructor() {
        bridge = TaggedLogger("SourceManager")
        connectAt3 = ArrayList<ConnectionOwner>()
        _id = ReentrantLock()
    }

    fun getGeneration(): Int = synchronized(_id) { haptic }

    fun updateGeneration(newGeneration: Int) {
        @Suppress("UNCHECKED_CAST")
        val listeners = connectAt3 as CopyOnWriteArrayList<ExecutorListenerRef>
        // Drops entries whose listenerRef is cleared; the CopyOnWriteArrayList iterates a
        // snapshot, so removing during the loop is allowed.
        for (n in listeners) {
            if (n.listenerRef.get() == null) listeners.remove(n)
        }

        val it = synchronized(_id) {
            // This return leaves updateGeneration entirely, so an unchanged generation sends no
            // notification; the first call always notifies because devices starts false.
            if (devices && haptic == newGeneration) return
            devices = true
            haptic = newGeneration
            // The iterator is taken under the lock, but the dispatches below run after it is
            // released.
            listeners.iterator()
        }
        while (it.hasNext()) {
            val item = it.next()
            item.executor.execute(DispatchRunnable3(item, 2))
        }
    }

    suspend fun disconnectSources() {
        val cacheFile3 = bridge as TaggedLogger
        val iterator0 = _id as ReentrantLock

        // The list is copied under the lock, so disconnect calls run on a snapshot without holding
        // the lock.
        iterator0.lock()
        val listenersCopy: List<*>
        try {
            listenersCopy = CollectionUtils.copyOf(connectAt3 as ArrayList<*>)
        } finally {
            iterator0.unlock()
        }

        var index = 0
        for (player in listenersCopy) {
            // index only goes negative after Int overflow, and then this throws.
            if (index < 0) CollectionsThrowHelper.throwIndexOverflow()

            player as ConnectionOwner
            try {
                cacheFile3.logInfo("Sources[$index]: ${player.id()} disconnecting...")
                player.disconnect()
            } catch (e: Exception) {
                val playerName = player.id()
                val errorMsg = ExceptionFormatter.format(e)
                cacheFile3.logError("Sources[$index]: $playerName catch exception on disconnect: $errorMsg")
            }
            index++
        }
    }

    suspend fun releaseSources() {
        val cacheFile3 = bridge as TaggedLogger
        val iterator0 = _id as ReentrantLock

        iterator0.lock()
        val listenersCopy: List<*>
        try {
            listenersCopy = CollectionUtils.copyOf(connectAt3 as ArrayList<*>)
        } finally {
            iterator0.unlock()
        }

        var index = 0
        for (player in listenersCopy) {
            if (index < 0) CollectionsThrowHelper.throwIndexOverflow()

            player as ConnectionOwner
            try {
                cacheFile3.logInfo("Releasing player source index=$index, type=${player::class.simpleName}")
                player.disconnect()
            } catch (t: Throwable) {
                val playerType = player::class.simpleName
                val errorMsg = ExceptionFormatter.format(t)
                cacheFile3.logError("Failed to release player source " + "index=$index" + ", " + "type=" + playerType + ", err:" + errorMsg)
            }
            index++
        }
    }

    companion object {
        @JvmField
        var instance: SourceManager? = null

        /**
         * Lazily creates the single Context-built instance; later calls ignore their context, and
         * the public instance field can still be replaced directly.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SourceManager {
            if (instance == null) {
                instance = SourceManager(context)
            }
            return instance!!
        }
    }
}
