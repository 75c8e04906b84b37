/*
 * The error type both chunk parsers throw when any frame check fails.
 */
package app.transport

class ChunkParseException(msg: String) : Exception(msg)
