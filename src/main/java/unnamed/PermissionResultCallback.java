/*
 * Handles permission-request results in two ways chosen by kind. Kind 0 works on a
 * PluginPermissionHost: code 21042 with a pending pick call launches the picker or fails the call,
 * and any other result is matched by request code to a pending request whose callback receives
 * success or one of three failures. Every other kind works on an AppComponent: for codes 3001 and
 * 3002 it sorts permissions into granted and denied lists, reports them to a custom handler or a
 * listener, then empties its lists.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.melsatra.sdk.permission.AppPermissionDeniedAlwaysException;
import com.melsatra.sdk.permission.AppPermissionDeniedException;
import com.melsatra.sdk.permission.RequestPermissionCanceledException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;

public final class PermissionResultCallback implements jh9 {
    public final int kind;
    public final Object state;

    /**
     * state is cast according to kind, so it must be a PluginPermissionHost for kind 0 and an
     * AppComponent for any other kind, or the first result throws ClassCastException.
     */
    public PermissionResultCallback(Object obj, int i) {
        this.kind = i;
        this.state = obj;
    }

    @Override
    public final boolean a(int requestCode, String[] permissions, int[] grantResults) {
        switch (this.kind) {
            case 0: {
                PluginPermissionHost host = (PluginPermissionHost) this.state;
                PickerDelegate delegate = host.pickerDelegate;
                // The picker branch is taken only for code 21042 with a pending call; a null
                // delegate or a failed check drops to the request-map path below, even for code
                // 21042.
                if (delegate != null) {
                    PendingPickCall pendingRequest = delegate.pendingRequest;
                    if (requestCode == 21042 && pendingRequest != null) {
                        xx activityBinding = delegate.activityBinding;
                        Activity activity = activityBinding != null ? ((df5) activityBinding).a : null;
                        // The activity is field a of the df5 binding; with no binding or no
                        // activity the pending call ends with an activity_unavailable error
                        // instead of a launch.
                        if (activity == null) {
                            delegate.finishWithError(pendingRequest, "activity_unavailable", "No Android activity is attached.", null);
                            return true;
                        }
                        delegate.launchPicker(activity);
                        return true;
                    }
                }
                // Without a builder the result is ignored yet still reported as handled by the
                // final true.
                BufferPoolBuilder bufferPoolBuilder = (BufferPoolBuilder) host.permissionHolder.requester;
                if (bufferPoolBuilder != null) {
                    LinkedHashMap linkedHashMap = (LinkedHashMap) bufferPoolBuilder.pendingRequests;
                    List permissionList = cn0.E(permissions);
                    // grantResults is boxed into a list only for the log line: no entries use
                    // ue4.g, one entry uses bj2.f, and more fill an ArrayList sized to the array.
                    int length = grantResults.length;
                    List resultList;
                    if (length != 0) {
                        if (length != 1) {
                            ArrayList boxedResults = new ArrayList(grantResults.length);
                            for (int grantResult : grantResults) {
                                boxedResults.add(Integer.valueOf(grantResult));
                            }
                            resultList = boxedResults;
                        } else {
                            resultList = bj2.f(Integer.valueOf(grantResults[0]));
                        }
                    } else {
                        resultList = ue4.g;
                    }
                    AppLogger.log(6, "requestCode:" + requestCode + ", permissions:" + permissionList + ", grantResults:" + resultList, null);
                    // Pending requests are keyed by request code and the entry is removed before
                    // its callback runs, so a repeated result for the same code finds nothing and
                    // is dropped.
                    PendingPermissionRequest request = (PendingPermissionRequest) linkedHashMap.get(Integer.valueOf(requestCode));
                    if (request != null) {
                        rx callback = request.callback;
                        PermissionGroup group = request.group;
                        linkedHashMap.remove(Integer.valueOf(requestCode));
                        // An empty permissions or grantResults array yields a
                        // RequestPermissionCanceledException failure without any grant check.
                        if (grantResults.length == 0 || permissions.length == 0) {
                            RequestPermissionCanceledException requestPermissionCanceledException = new RequestPermissionCanceledException(null);
                            callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(requestPermissionCanceledException))));
                        } else {
                            // allGranted receives the request's group, the running SDK level and a
                            // CallbackRunner over both arrays; a true result sends a success
                            // holding Unit.
                            int sdkInt = Build.VERSION.SDK_INT;
                            CallbackRunner callbackRunner = new CallbackRunner(permissions, grantResults, 0);
                            if (PermissionGrantChecker.allGranted(group, sdkInt, callbackRunner)) {
                                callback.invoke(Result.box_impl(Result.constructor_impl(Unit.INSTANCE)));
                            } else if (xkd.f((Activity) bufferPoolBuilder.activity, (String) cn0.r(permissions))) {
                                AppPermissionDeniedException appPermissionDeniedException = new AppPermissionDeniedException(null);
                                callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(appPermissionDeniedException))));
                            } else {
                                AppPermissionDeniedAlwaysException appPermissionDeniedAlwaysException = new AppPermissionDeniedAlwaysException(null);
                                callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(appPermissionDeniedAlwaysException))));
                            }
                        }
                    }
                }
                // Kind 0 returns true whether or not any request matched.
                return true;
            }
            default: {
                AppComponent appComponent = (AppComponent) this.state;
                ArrayList requestedPermissions = appComponent.requestedPermissions;
                ArrayList grantedPermissions = appComponent.grantedPermissions;
                ArrayList deniedPermissions = appComponent.deniedPermissions;
                // Only codes 3001 and 3002 are processed; other codes go straight to clearing the
                // lists.
                if (requestCode == 3001 || requestCode == 3002) {
                    int permissionCount = permissions.length;
                    // grantResults is indexed in step with permissions and must be at least as
                    // long, or the loop throws ArrayIndexOutOfBoundsException; results other than
                    // -1 and 0 land in neither list, and permissions A and B with results 0 and -1
                    // put A in granted and B in denied.
                    for (int index = 0; index < permissionCount; index++) {
                        GuideLock.log("Returned permissions: " + permissions[index]);
                        int grantResult = grantResults[index];
                        if (grantResult == -1) {
                            deniedPermissions.add(permissions[index]);
                        } else if (grantResult == 0) {
                            grantedPermissions.add(permissions[index]);
                        }
                    }
                    GuideLock.debug("dealResult: ");
                    GuideLock.debug("  permissions: " + Arrays.toString(permissions));
                    GuideLock.debug("  grantResults: " + Arrays.toString(grantResults));
                    GuideLock.debug("  deniedPermissionsList: " + deniedPermissions);
                    GuideLock.debug("  grantedPermissionsList: " + grantedPermissions);
                    // A CustomPermissionResultHandler receives everything, including the raw
                    // arrays and the request code; otherwise onDenied runs when at least one
                    // permission was denied and onGranted otherwise. Either receiver gets the live
                    // lists, which are emptied once it returns, so a reference kept past the call
                    // will see them empty.
                    if (appComponent.resultHandler instanceof CustomPermissionResultHandler) {
                        Application application = appComponent.application;
                        appComponent.resultHandler.handleResult(appComponent, application, permissions, grantResults, requestedPermissions, deniedPermissions, grantedPermissions, requestCode);
                    } else {
                        PermissionResultListener resultListener = appComponent.resultListener;
                        if (!deniedPermissions.isEmpty()) {
                            resultListener.onDenied(deniedPermissions, grantedPermissions, requestedPermissions);
                        } else {
                            resultListener.onGranted(requestedPermissions);
                        }
                    }
                }
                // The denied, granted and requested lists are emptied after every result, so none
                // of them carries over into later calls.
                if (!deniedPermissions.isEmpty()) {
                    deniedPermissions.clear();
                }
                if (!grantedPermissions.isEmpty()) {
                    grantedPermissions.clear();
                }
                if (!requestedPermissions.isEmpty()) {
                    requestedPermissions.clear();
                }
                // This kind always returns false, also after handling 3001 or 3002.
                return false;
            }
        }
    }
}
