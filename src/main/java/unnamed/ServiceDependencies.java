/*
 * Bundles the data store, task dispatcher and event logger given to its constructor into final
 * fields; note the constructor takes the logger before the dispatcher.
 */
package unnamed;

public final class ServiceDependencies {
    public final DataStore store;
    public final TaskDispatcher dispatcher;
    public final EventLogger logger;

    public ServiceDependencies(DataStore dataStore, EventLogger eventLogger, TaskDispatcher taskDispatcher, Lifecycle lifecycle) {
        this.store = dataStore;
        this.logger = eventLogger;
        this.dispatcher = taskDispatcher;
    }
}
