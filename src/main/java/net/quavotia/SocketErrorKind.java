/*
 * Lists sixteen socket error kinds, such as refused, reset or timed-out connections. The static
 * block wraps values() once into the EnumEntries list that getEntries returns. Ordinals follow
 * declaration order, so inserting a constant shifts every ordinal after it.
 */
package net.quavotia;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SocketErrorKind {
    AddressAlreadyInUse,
    BadFileDescriptor,
    BadMessage,
    ConnectionAborted,
    ConnectionRefused,
    ConnectionReset,
    Interrupted,
    InvalidArgument,
    NoMemory,
    NoSuchFile,
    NotConnected,
    NotSocket,
    Overflow,
    TimeoutIO,
    TryAgain,
    NetworkUnreachable;

    private static final EnumEntries $ENTRIES;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    static {
        SocketErrorKind[] values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }
}
