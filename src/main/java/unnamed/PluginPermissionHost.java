/*
 * Connects a GalleryPickerPlugin to the Flutter engine and activity lifecycle. onAttachedToEngine
 * creates the delegate, and engine detach clears the handler on its channel. Activity attach
 * stores the binding, registers this host for permission results and the delegate for activity
 * results. Both activity-detach callbacks go through detachActivity, and
 * onRequestPermissionsResult forwards request code 21042 to the delegate's pending pick.
 */
package unnamed;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

/**
 * The plug-in the engine attaches: opens the gallery picker's channel and hands it the activity
 * and the permission results.
 */
public final class PluginPermissionHost implements FlutterPlugin, ActivityAware, RequestPermissionsResultListener {

    /**
     * Null before engine attach and after engine detach, so every use checks it first.
     */
    public GalleryPickerPlugin pickerDelegate;
    /**
     * Kept so detachActivity can unregister this listener from the binding it was added to.
     */
    public ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        pickerDelegate = new GalleryPickerPlugin(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        GalleryPickerPlugin delegate = pickerDelegate;
        if (delegate != null) {
            delegate.channel.setMethodCallHandler(null);
        }
        pickerDelegate = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // If engine attach has not run yet, only the permission listener is registered and no
        // delegate receives the binding.
        activityBinding = binding;
        binding.addRequestPermissionsResultListener(this);
        GalleryPickerPlugin delegate = pickerDelegate;
        if (delegate != null) {
            delegate.binding = binding;
            binding.addActivityResultListener(delegate);
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // A config-change reattach goes through the same registration as a first attach.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        detachActivity(false);
    }

    @Override
    public void onDetachedFromActivity() {
        detachActivity(true);
    }

    /**
     * disconnect is false for a config-change detach and true for a final one; the delegate
     * decides what that changes.
     */
    private void detachActivity(boolean disconnect) {
        if (activityBinding != null) {
            activityBinding.removeRequestPermissionsResultListener(this);
        }
        activityBinding = null;
        if (pickerDelegate != null) {
            pickerDelegate.detach(disconnect);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GalleryPickerPlugin delegate = pickerDelegate;
        // The picker claims code 21042 only while a pick call is pending. It consumes the result
        // without looking at the grants: it launches the picker, or fails the call when no
        // activity is attached.
        if (delegate == null || requestCode != 21042 || delegate.pendingRequest == null) {
            return false;
        }
        Activity activity = delegate.binding != null ? delegate.binding.getActivity() : null;
        if (activity == null) {
            delegate.finishWithError(delegate.pendingRequest, "activity_unavailable", "No Android activity is attached.", null);
            return true;
        }
        delegate.launchPicker(activity);
        return true;
    }
}
