/*
 * Static helpers that hook lifecycle reporting into a plain Activity. registerLifecycleObserver
 * acts only when the activity exposes a lifecycle of the registry type and otherwise does nothing.
 * injectReportFragment registers lifecycle callbacks on API 29 and above, then adds the report
 * fragment if it is not already present.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class LifecycleHelper {
    public static void registerLifecycleObserver(Activity activity, LifecycleSignal lifecycleObserver) {
        if (activity instanceof LifecycleHost) {
            LifecycleHandle lifecycle = ((LifecycleHost)activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistryHandle) {
                ((LifecycleRegistryHandle)lifecycle).dispatch(lifecycleObserver);
            }

        }
    }
    public static  void injectReportFragment(Activity activity){
        if (Build.VERSION.SDK_INT >= 29) {
            LifecycleReportFragment.Callbacks.Companion.getClass();
            LifecycleCallbacksRegistrar.register(activity);
        }
        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup stops repeated calls from adding a second fragment.
        // executePendingTransactions makes the add take effect at once, so a call right after
        // finds the fragment.
        if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new LifecycleReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            manager.executePendingTransactions();
        }

    }

}
