package unnamed;

import java.util.List;

/** Hands one transport list to the handler's sink on the thread it is posted to. */
public final class ConnectivityRunnable implements Runnable {
    private final NetworkStateStreamHandler handler;
    private final List<String> types;

    public ConnectivityRunnable(NetworkStateStreamHandler handler, List<String> types) {
        this.handler = handler;
        this.types = types;
    }

    @Override
    public void run() {
        handler.eventSink.success(types);
    }
}
