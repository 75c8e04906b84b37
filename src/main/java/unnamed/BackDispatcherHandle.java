/*
 * Final concrete handle that passes an OnBackInvokedDispatcher and its priority straight to
 * BackCallbackBase.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class BackDispatcherHandle extends BackCallbackBase {
	public BackDispatcherHandle(OnBackInvokedDispatcher dispatcher, int priority) {
        super(dispatcher, priority);
    }
}
