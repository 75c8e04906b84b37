/*
 * Immutable holder tying an androidx.appcompat.widget.i host to its HostListener and an int of
 * flags.
 */
package unnamed;

public final class HostState {
    public final androidx.appcompat.widget.i host;
    public final HostListener listener;
    public final int flags;

    public HostState(androidx.appcompat.widget.i host, HostListener listener, int flags) {
        this.host = host;
        this.listener = listener;
        this.flags = flags;
    }
}
