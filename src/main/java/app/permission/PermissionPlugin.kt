/*
 * Bridges app-level permission checks and requests onto Android runtime permissions.
 * checkPermission and shouldShowRationale read the current state directly. requestPermission
 * suspends the caller, stores a callback in pendingRequests under a fresh request code and asks
 * the activity to show the system dialog. When the platform reports back through
 * onRequestPermissionsResult, the matching entry is removed and the suspended coroutine is resumed
 * with success or a typed exception. That result path works only because the constructor registers
 * this object as the result handler's listener.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.permission3.Permission
import app.permission3.PermissionHandler
import app.permission3.PermissionRequest
import app.permission3.PermissionResultHandler
import app.permission3.PermissionResultListener
import app.permission3.PermissionStatus
import app.permission3.permissionsFor
import com.melsatra.sdk.permission.AppPermissionDeniedAlwaysException
import com.melsatra.sdk.permission.AppPermissionDeniedException
import com.melsatra.sdk.permission.RequestPermissionCanceledException
import java.util.LinkedHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import logging.Logger

class PermissionPlugin(
    private val appContext: Context,
    private val activity: Activity,
    permissionResultHandler: PermissionResultHandler
) : PermissionHandler, PermissionResultListener {
    /**
     * Maps each in-flight request code to the permission and callback waiting for its result; the
     * largest key here seeds the next request code.
     */
    private val pendingRequests = LinkedHashMap<Int, PermissionRequest>()

    init {
        // Without this registration, system dialog results never reach onRequestPermissionsResult
        // and requestPermission stays suspended.
        permissionResultHandler.listener = this
    }

    override suspend fun checkPermission(permission: Permission): PermissionStatus =
        when (permission) {
            // Notifications are judged only by whether they are enabled; when disabled the status
            // goes straight to DeniedAlways.
            Permission.RemoteNotification ->
                if (NotificationManagerCompat.from(appContext).areNotificationsEnabled()) PermissionStatus.Granted else PermissionStatus.DeniedAlways

            // LocalNetwork is reported as granted without any check.
            Permission.LocalNetwork -> PermissionStatus.Granted

            else -> {
                val androidPermissions = permission.permissionsFor()
                // True if any mapped Android permission is not granted; an empty mapping leaves it
                // false and yields Granted.
                val denied = androidPermissions
                    .map { ContextCompat.checkSelfPermission(appContext, it) }
                    .any { it != PackageManager.PERMISSION_GRANTED }
                if (!denied) {
                    PermissionStatus.Granted
                } else if (androidPermissions.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                    PermissionStatus.Denied
                } else {
                    PermissionStatus.NotDetermined
                }
            }
        }

    override suspend fun shouldShowRationale(permission: Permission): Boolean =
        when (permission) {
            Permission.RemoteNotification ->
                (NotificationManagerCompat.from(appContext).areNotificationsEnabled())

            Permission.LocalNetwork -> true

            else -> permission.permissionsFor()
                .all { ContextCompat.checkSelfPermission(appContext, it) == PackageManager.PERMISSION_GRANTED }
        }

    override suspend fun requestPermission(permission: Permission) {
        val androidPermissions = permission.permissionsFor()
        // Suspends until ResultCallback resumes the continuation, either at once when nothing
        // needs asking or later from onRequestPermissionsResult; a failure Result rethrows its
        // exception in the caller.
        suspendCoroutine<Unit> {
            requestPermissions(permission, androidPermissions.toTypedArray(), ResultCallback(it))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.debug("requestCode:$requestCode, permissions:${permissions.toList()}, grantResults:${grantResults.toList()}")
        // Codes with no pending entry, including ones already answered, are ignored.
        val request = pendingRequests[requestCode] ?: return
        pendingRequests.remove(requestCode)
        // An empty result array is treated as the user dismissing the dialog.
        if (grantResults.isEmpty() || permissions.isEmpty()) {
            request.callback.invoke(
                Result.failure(RequestPermissionCanceledException(request.permission))
            )
        } else if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            request.callback.invoke(Result.success(Unit))
        } else {
            // Only the first permission picks the denial type: if a rationale can still be shown
            // the plain denied exception is used, otherwise the denied-always exception.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.first())) {
                request.callback.invoke(
                    Result.failure(AppPermissionDeniedException(request.permission))
                )
            } else {
                request.callback.invoke(
                    Result.failure(AppPermissionDeniedAlwaysException(request.permission))
                )
            }
        }
    }

    private fun requestPermissions(
        permission: Permission,
        permissions: Array<String>,
        callback: (Result<Unit>) -> Unit
    ) {
        // Only permissions not yet granted are asked for; with two mapped and one already granted,
        // a one-element array is sent.
        val targetPermissions = permissions.filter { ContextCompat.checkSelfPermission(appContext, it) != PackageManager.PERMISSION_GRANTED }
        if (targetPermissions.isEmpty()) {
            callback.invoke(Result.success(Unit))
            return
        }
        // The next code is one above the highest pending code: with none pending it is 1, with
        // codes 1 and 3 pending it is 4, and numbering restarts at 1 once the map empties.
        val requestCode = (pendingRequests.keys.maxOrNull() ?: 0) + 1
        pendingRequests[requestCode] = PermissionRequest(permission, callback)
        ActivityCompat.requestPermissions(activity, targetPermissions.toTypedArray(), requestCode)
    }

    /**
     * Adapts a continuation to the plain function callback stored in PermissionRequest, so each
     * request resumes its own suspended coroutine.
     */
    class ResultCallback(private val continuation: Continuation<Unit>) : (Result<Unit>) -> Unit {
        override fun invoke(result: Result<Unit>) {
            continuation.resumeWith(result)
        }
    }
}
