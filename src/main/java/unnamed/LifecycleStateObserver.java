/*
 * Keeps an observer in a registration's observer list while a lifecycle source is at or above a
 * minimum state. When the event hj7.upTo(minState) arrives, the observer is added and the
 * registration's onChanged runnable runs. The event hj7.downFrom(minState) removes it and runs the
 * runnable again. ON_DESTROY unregisters it, and every other event is ignored.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleStateObserver implements tj7 {

    public final ObserverRegistration registration;

    public final ij7 minState;

    public final ObserverDelegate observer;

    public LifecycleStateObserver(ObserverRegistration observerRegistration,
                                  ij7 minState, ObserverDelegate observer) {
        this.registration = observerRegistration;
        this.minState = minState;
        this.observer = observer;
    }

    @Override
    public final void k(yj7 source, hj7 event) {
        ObserverRegistration observerRegistration = this.registration;


        Runnable runnable = observerRegistration.onChanged;
        CopyOnWriteArrayList copyOnWriteArrayList = observerRegistration.observers;

        ij7 minState = this.minState;
        hj7 upTo = hj7.upTo(minState);
        ObserverDelegate observer = this.observer;
        if (event == upTo) {
            copyOnWriteArrayList.add(observer);
            runnable.run();
        } else if (event == hj7.ON_DESTROY) {


            // Unlike the other two branches, this one does not run onChanged itself.
            observerRegistration.unregister(observer);
        } else if (event == hj7.downFrom(minState)) {
            copyOnWriteArrayList.remove(observer);
            runnable.run();
        }
    }
}
