/*
 * Exposes permission operations over the "nv_sdk_permission" method channel. Each handler takes
 * the raw call arguments, looks up the PermissionManager from SdkCore when called, and forwards
 * the request to it, returning that result to the caller. Handlers only answer after
 * registerHandlers() has run, and unregisterHandlers() removes the same five names.
 */
package app.permission2

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.devicesettings.permissionManager
import app.permission3.Permission
import app.permission3.PermissionManager
import sdk.SdkCore

/**
 * Permission Bridge
 * 
 * 提供权限相关的方法入口。
 */
class PermissionBridge : RouteModule {

    /**
     * One channel instance is used by both registerHandlers() and unregisterHandlers(), so
     * removals reach the handlers that were added.
     */
    private val channel = MethodChannel("nv_sdk_permission")

    private val grantPermissionHandler: suspend (Any?) -> Any? = { args ->
        getPermissionManager().requestPermission(parsePermission(args))
    }

    private val isPermissionGrantedHandler: suspend (Any?) -> Any? = { args ->
        getPermissionManager().checkPermission(parsePermission(args))
    }

    /**
     * Returns the status's value rather than the status object itself.
     */
    private val getPermissionStateHandler: suspend (Any?) -> Any? = { args ->
        getPermissionManager().getPermissionStatus(parsePermission(args)).value
    }

    private val openAppSettingsHandler: suspend (Any?) -> Any? = { args ->
        getPermissionManager().openAppSettings()
    }

    private val openAppLocationSettingsHandler: suspend (Any?) -> Any? = { args ->
        getPermissionManager().openLocationSettings()
    }

    /**
     * Expects a map with an Int under "permission"; null args, a missing key or a null value raise
     * IllegalStateException, while a non-map or non-Int value fails the cast.
     */
    private fun parsePermission(args: Any?): Permission {
        @Suppress("UNCHECKED_CAST")
        val args = args as Map<String, Any?>?
        val nativePermissionValue = args?.get("permission") as Int?
            ?: error("Missing permission parameter.")
        return Permission.fromValue(nativePermissionValue)
    }

    /**
     * Resolved on every call instead of cached, so a manager set after registration is still
     * picked up; a null manager makes the call fail with IllegalStateException.
     */
    private fun getPermissionManager(): PermissionManager {
        return SdkCore.instance.permissionManager
            ?: error("The Permission Manager has not been initialized yet.")
    }

    override fun registerHandlers() {
        // Maps each channel method name to its handler.
        mapOf<String, suspend (Any?) -> Any?>(
            "grantPermission" to grantPermissionHandler,
            "isPermissionGranted" to isPermissionGrantedHandler,
            "getPermissionState" to getPermissionStateHandler,
            "openAppSettings" to openAppSettingsHandler,
            "openAppLocationSettings" to openAppLocationSettingsHandler
        ).forEach { (method, handler) ->
            channel.addMethodHandler(method, handler)
        }
    }

    /**
     * These names must match the keys added in registerHandlers(); a name left out here keeps its handler
     * on the channel.
     */
    override fun unregisterHandlers() {
        listOf(
            "grantPermission",
            "isPermissionGranted",
            "getPermissionState",
            "openAppSettings",
            "openAppLocationSettings"
        ).forEach { method ->
            channel.removeMethodHandler(method)
        }
    }
}
