/*
 * One attach listener class carries three behaviours, chosen by kind, which each constructor fixes
 * together with its target and payload. Kind 0 brings a fragment state handler to its expected
 * state and then completes pending effects on the fragment view's parent container. Kind 1 passes
 * an activity's window token to a handler on the first attach. Any other kind registers a draw
 * listener carrying a pending action on the target view. Detaching never triggers work for any
 * kind.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Kind 1 holds the activity only weakly, so this listener does not keep it alive;
     * target.getClass() throws NullPointerException on a null handler.
     */
    public AttachStateListener(WindowTokenHandler target, Activity activity) {
        kind = 1;
        target.getClass();
        this.target = target;
        payload = new WeakReference<>(activity);
    }

    private final void ignoreAttach(View view) {}

    private final void ignoreDetach(View view) {}

    @Override
    public final void onViewAttachedToWindow(View view) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    FragmentStateHandler handler = (FragmentStateHandler) target;
                    HostFragment fragment = handler.fragment;
                    // The state move runs first; the container effects are completed afterwards on
                    // the fragment view's parent, looked up through the payload's fragment
                    // manager.
                    handler.moveToExpectedState();
                    ContainerEffects.forContainer((ViewGroup) fragment.mView.getParent(),
                            ((FragmentInflaterFactory) payload).fragmentManager).completeAll();
                    return;
                }
            case 1:
                {
                    view.getClass();
                    // Removing itself first makes this branch run once per registration, even when
                    // the token turns out to be unavailable.
                    view.removeOnAttachStateChangeListener(this);
                    Activity activity = (Activity) ((WeakReference) payload).get();
                    Window window;
                    WindowManager.LayoutParams attributes;
                    IBinder token;
                    if (activity != null && (window = activity.getWindow()) != null
                            && (attributes = window.getAttributes()) != null) {
                        token = attributes.token;
                    } else {
                        token = null;
                    }
                    // The activity may have been collected or may have no window or attributes
                    // yet; the handler is called only when both the activity and the token are
                    // present.
                    if (activity != null && token != null) {
                        ((WindowTokenHandler) target).handleToken(token, activity);
                    }
                    return;
                }
            default:
                {
                    View targetView = (View) target;
                    PendingAction action = new PendingAction(this, 19);
                    OneShotDrawListener drawListener = new OneShotDrawListener(targetView, action);
                    targetView.getViewTreeObserver().addOnDrawListener(drawListener);
                    // Unregisters from the target view, so the draw listener is added only once.
                    targetView.removeOnAttachStateChangeListener(this);
                    return;
                }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0:
                break;
            case 1:
                {
                    view.getClass();
                    break;
                }
            default:
                return;
        }
    }

    public AttachStateListener(View target, io.flutter.plugin.platform.a payload) {
        kind = 2;
        this.target = target;
        this.payload = payload;
    }

    public AttachStateListener(FragmentInflaterFactory payload, FragmentStateHandler target) {
        kind = 0;
        this.payload = payload;
        this.target = target;
    }
}
