/*
 * Sealed base for connection address kinds, which HostPort extends.
 */
package net.quavotia

sealed class ConnectionAddress
