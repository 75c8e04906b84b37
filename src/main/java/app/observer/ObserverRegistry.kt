/*
 * Holds a shared item list and synchronously notifies each registered listener on every
 * assignment, even when the new value equals the old one.
 */
package app.observer

class ObserverRegistry {

    var items: List<Any?>? = null
        set(value) {
            field = value
            for (listener in listeners) {
                listener.onItemsChanged()
            }
        }

    private val listeners = mutableSetOf<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Listeners are removed first, so the null reset notifies nobody.
     */
    fun clear() {
        listeners.clear()
        items = null
    }

}
