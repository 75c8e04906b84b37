/*
 * IOException subtype with no fields of its own, letting callers catch it apart from other I/O
 * errors.
 */
package unnamed;

import java.io.IOException;

public final class NetworkIoException extends IOException {}
