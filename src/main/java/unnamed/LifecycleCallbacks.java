/*
 * Callbacks for the start, stop and release steps of a component's lifecycle.
 */
package unnamed;

public interface LifecycleCallbacks {
    void onRelease();

    void onStart();

    void onStop();
}
