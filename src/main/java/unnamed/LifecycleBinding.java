/*
 * Ties a presenter's active state to lifecycle events. ON_START activates the presenter and
 * ON_STOP deactivates it. ON_DESTROY releases the presenter and removes this observer. close
 * removes the observer without releasing the presenter.
 */
package unnamed;

public final class LifecycleBinding implements LifecycleEventCallback, AutoCloseable {
   public final LifecyclePresenter presenter;
   public final ObservedLifecycle lifecycle;

   public LifecycleBinding(LifecyclePresenter presenter, PresenterHost host, ObservedLifecycle lifecycle) {
      this.presenter = presenter;
      this.lifecycle = lifecycle;
   }

   @Override
   public final void close() {
      this.lifecycle.removeObserver(this);
   }

   @Override
   public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
      LifecycleEvent startEvent = LifecycleEvent.ON_START;
      LifecyclePresenter presenter = this.presenter;
      if (event == startEvent) {
         presenter.setActive(true);
      } else if (event == LifecycleEvent.ON_STOP) {
         presenter.setActive(false);
      }

      // This check is separate from the start/stop branch. After release, the binding removes
      // itself so it stops observing a presenter that is gone.
      if (event == LifecycleEvent.ON_DESTROY) {
         presenter.release();
         this.lifecycle.removeObserver(this);
      }
   }
}
