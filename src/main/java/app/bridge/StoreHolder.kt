/*
 * Holds the bridge-wide store, which only setStore can replace.
 */
package app.bridge

var store: EntryStore? = null
    private set

fun Bridge.setStore(delegate: EntryStore) {
    store = delegate
}
