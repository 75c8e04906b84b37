/*
 * A stored device value that can also listen on an optional ObserverRegistry. It joins through
 * registerSelf and leaves once its pending state is cleared. Subclasses supply onItemsChanged.
 */
package app.observer

import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue

abstract class ListenableRequest<T>(
    key: DevicePropertyKey,
    ioHandler: DeviceModelSource,
    ttlMillis: Long?,
    value: T? = null,
    serialNumber: String = ioHandler.modelName,
    val registry: ObserverRegistry? = null,
) : StoredValue<T>(key, ioHandler, ttlMillis, value, serialNumber), Listener {

    /**
     * This is null when no registry was given; otherwise it is the registry's current items, which
     * may also be null.
     */
    val listeners get() = registry?.items

    fun registerSelf() {
        registry?.addListener(this)
    }

    /**
     * Deregistration runs after the parent's cleanup, so later item changes no longer reach this
     * object.
     */
    override suspend fun clearPending() {
        super.clearPending()
        registry?.removeListener(this)
    }
}
