/*
 * Declares a base host whose subclasses supply a family of factory methods for channel, socket,
 * writer, decoder, frame, output, session, stream, reader and buffer objects, plus configure and
 * describe hooks. The one concrete behaviour is getCache, which builds a HostCache bound to this
 * host on its first call and keeps it in the shared cache field, so every later call returns that
 * same instance.
 */
package unnamed;

public abstract class AbstractTaskHost {
    public boolean released = false;
    public Object owner;
    public Object callback;
    public Object cache;

    public AbstractTaskHost() {
    }

    public AbstractTaskHost(int i) {
    }

    public abstract void configure(TicketRequester requester);

    public abstract String describe();

    public abstract HostChannel createChannel();

    public abstract HostSocket createSocket();

    public abstract HostWriter createWriter();

    public abstract HostDecoder createDecoder();

    public abstract HostWriter createEncoder();

    public abstract HostFrame createFrame();

    public abstract HostOutput createOutput();

    public abstract HostSession createSession();

    public abstract HostSession createSessionAlt();

    public abstract HostOutput createSink();

    public abstract HostStream createStream();

    public abstract HostReader createReader();

    public abstract HostBuffer createBuffer();

    public abstract HostWriter createHandler();

    public abstract HostBuffer createTimer();

    public abstract HostFrame createMonitor();

    public abstract HostStream createTracker();

    public abstract HostBuffer createLogger();

    public abstract HostOutput createMarker();

    /**
     * The cache field is declared as Object, so the cast depends on nothing else storing a
     * non-HostCache value there; once set, the field is reused and a new HostCache is never
     * created again for this host.
     */
    public HostCacheView getCache() {
        if (cache == null) {
            cache = new HostCache(this);
        }
        return (HostCache) cache;
    }
}
