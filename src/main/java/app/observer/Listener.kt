/*
 * ObserverRegistry calls this on every assignment of its items.
 */
package app.observer

interface Listener {

    fun onItemsChanged()

}
