/*
 * Callback interface that receives a StateEvent when something starts, stops, finishes or is
 * cancelled.
 */
package unnamed;

public interface StateObserver {
    void onCancelled(StateEvent stateEvent);

    void onFinished(StateEvent stateEvent);

    void onStarted(StateEvent stateEvent);

    void onStopped(StateEvent stateEvent);
}
