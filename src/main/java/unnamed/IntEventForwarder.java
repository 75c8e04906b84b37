/*
 * Forwards each int it receives to the host's event sink as an event with fixed codes 1 and 19.
 * The sink is looked up from the host on every call, and values are dropped while that sink is
 * closed.
 */
package unnamed;

import java.util.function.IntConsumer;

public final class IntEventForwarder implements IntConsumer {
    public final ForwarderHost host;

    public IntEventForwarder(ForwarderHost host) {
        this.host = host;
    }

    @Override
    public final void accept(int i) {
        EventSink sink = host.sink;
        if (sink.closed) {
            return;
        }
        sink.sendEvent(1, i, 19);
    }
}
