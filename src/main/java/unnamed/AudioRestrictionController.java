/*
 * Tracks audio restrictions in a map and reports which one is in force by checking the map's
 * values in a fixed priority order. The constructor builds a child coroutine scope tied to the
 * parent job, then registers a callback for the SCOPE lifecycle event; listeners are kept in a
 * copy-on-write list.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioRestrictionController {
    public final CoroutineScopeHandle scope;
    public final ClientContext restrictionState;
    public final Object lock;
    public final LinkedHashMap restrictions;
    public final CopyOnWriteArrayList listeners;

    /**
     * Checks mode 3 first, then 1, then 0, and returns a new RestrictionMode for the first one
     * found among the map's values, or null if none is found. containsValue relies on
     * RestrictionMode's equals, so a new instance matches only if equality is by value.
     */
    public final RestrictionMode getCurrentRestriction() {
        LinkedHashMap map = this.restrictions;
        RestrictionMode restriction = new RestrictionMode(3);
        if (map.containsValue(restriction)) {
            return new RestrictionMode(3);
        }
        synchronized (this.lock) {
        }

        map = this.restrictions;
        restriction = new RestrictionMode(1);
        if (map.containsValue(restriction)) {
            return new RestrictionMode(1);
        }
        synchronized (this.lock) {
        }

        map = this.restrictions;
        restriction = new RestrictionMode(0);
        if (map.containsValue(restriction)) {
            return new RestrictionMode(0);
        }
        synchronized (this.lock) {
        }
        return null;
    }


    public AudioRestrictionController(AudioServiceManager audioServiceManager, LifecycleListener lifecycleListener, ConnectionJob parentJob) {
        // Calling getClass() on each argument throws NullPointerException for a null before any
        // field is set.
        audioServiceManager.getClass();
        lifecycleListener.getClass();
        parentJob.getClass();
        this.scope = CoroutineScopes.createChildScope(j0e.d(new acb(parentJob), j0e.d(audioServiceManager.scopeContext, new ow2("CXCP-AudioRestrictionControllerImpl"))));
        this.restrictionState = new ClientContext(8);
        this.lock = new Object();
        this.restrictions = new LinkedHashMap();
        this.listeners = new CopyOnWriteArrayList();
        LifecycleEvent event = LifecycleEvent.SCOPE;
        IndexedCallback observer = new IndexedCallback(this, 10);
        lifecycleListener.register(event, observer);
    }

}
