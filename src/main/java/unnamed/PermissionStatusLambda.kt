/*
 * Three suspend functions each resolve a controller and a permission type from the same bridge,
 * then either compute a status, start a request or read the controller's stored state. Computing a
 * status needs a bound host, so bind() must run first. Notification permission is read from
 * NotificationManagerCompat and local network is reported as granted. Every other type is checked
 * against a list of required permissions that depends on the SDK level, using rationale flags from
 * the host's activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * パーミッション状態取得を実行します。
 *
 * @param argument パーミッション種別に変換される値
 *
 * @return 権限ステータス。int変換済みの値を返します。
 */
internal suspend fun queryPermissionStatus(
  bridge: PermissionBridge,
  argument: Any?,
): Int {
  val controller = PermissionBridge.controllerOf(bridge)
  val permission = PermissionBridge.permissionTypeOf(bridge, argument)
  // A null localBinder throws IllegalStateException here, before any permission type is checked.
  val bound = controller.localBinder as BoundHost? ?: error("bind() is not called.")
  val status = when {
    permission == PermissionType.RemoteNotification -> {
      val primaryCtx = bound.primaryContext as Context
      (if (NotificationManagerCompat.from(primaryCtx).areNotificationsEnabled()) PermissionStatus.Granted else PermissionStatus.DeniedAlways)
    }

    permission == PermissionType.LocalNetwork -> {
      PermissionStatus.Granted
    }

    else -> {
      val sdk = Build.VERSION.SDK_INT
      val permissions = PermissionRequirements.requiredPermissions(permission, sdk)
      when {
        // This check runs first, so a granted permission returns Granted even when its required
        // list is non-empty.
        PermissionRequirements.isGranted(permission, sdk, SelfPermissionCheck(bound, 0)) -> {
          PermissionStatus.Granted
        }

        permissions.isNotEmpty() -> {
          // One permission whose rationale would not show is enough for Denied. For example, flags
          // true and false give Denied, and only when every flag is true is the status
          // NotDetermined.
          if (
            permissions.any { permission ->
              val activity = bound.activityContract as Activity

              ActivityPermissions.shouldShowRationale(
                activity,
                permission as String,
              ).not()
            }
          ) {
            PermissionStatus.Denied
          } else {
            PermissionStatus.NotDetermined
          }
        }

        else -> {
          // A permission that is not granted and has no required Android permissions ends here.
          PermissionStatus.NotDetermined
        }
      }
    }
  }

  // The caller receives the status's integer value, not the enum.
  return status.value
}

/**
 * パーミッション許可ダイアログ表示を実行します。
 *
 * @param argument パーミッション種別に変換される値
 *
 */
internal suspend fun requestPermissionStatus(
  bridge: PermissionBridge,
  argument: Any?,
): Unit {
  val controller = PermissionBridge.controllerOf(bridge)
  val permission = PermissionBridge.permissionTypeOf(bridge, argument)
  // Showing the dialog is left to the controller, and this function returns no status.
  controller.requestPermission(permission)
}

/**
 * PermissionController からパーミッションの状態を取得します。
 *
 * @param argument パーミッション種別に変換される値
 */
internal suspend fun permissionState(
  bridge: PermissionBridge,
  argument: Any?,
): Any? {
  val controller = PermissionBridge.controllerOf(bridge)
  val permission = PermissionBridge.permissionTypeOf(bridge, argument)
  return controller.permissionStateOf(permission)
}
