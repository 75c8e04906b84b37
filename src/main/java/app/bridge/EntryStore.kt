/*
 * Creates and removes surface texture entries keyed by name.
 */
package app.bridge

interface EntryStore {
    fun create(name: String): SurfaceTextureEntry
    fun remove(name: String)
}
