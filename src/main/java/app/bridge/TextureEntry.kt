/*
 * An open class holding a texture's Long id, which subclasses can extend.
 */
package app.bridge

open class TextureEntry(val id: Long)
