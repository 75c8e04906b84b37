package unnamed;

/**
 * Pairs a listener with a source and registers it during construction.
 */
public final class ListenerBinding {

	public final EventSource source;

	public Listener listener;

	public ListenerBinding(EventSource source, Listener listener) {
		super();
		this.source = source;
		this.listener = listener;
		source.addListener(listener);
	}

}
