/*
 * Publishes a fixed set of named native handlers on a store keyed "nv_version_info" and later
 * removes them. register pairs each of 21 method names with a handler object and passes every pair
 * to registerNativeMethod; unregister removes the same 21 names through unregisterMethod. The two
 * name lists are written out separately, so adding, renaming or dropping a method means editing
 * both, or the store keeps a stale handler.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class SdkVersionInfoRegistrar implements BridgeHandlerRegistry {

    /**
     * Created once per registrar; register and unregister both work on this one store.
     */
    public final BrowserIntentHolder versionInfoStore = new BrowserIntentHolder(
        "nv_version_info",
        true
    );

    /**
     * Handlers held in fields are built once, so every register call passes the same objects.
     */
    public final SdkTaskCoroutine sdkVersionField         = new SdkTaskCoroutine(2, null, 19);
    public final SdkTaskCoroutine sdkGitHashField         = new SdkTaskCoroutine(2, null, 18);
    public final SdkTaskCoroutine sdkBuildField           = new SdkTaskCoroutine(2, null, 17);
    public final SdkTaskCoroutine ucidField               = new SdkTaskCoroutine(2, null, 21);
    public final SdkTaskCoroutine udidField               = new SdkTaskCoroutine(2, null, 22);
    public final SdkTaskCoroutine timezoneField           = new SdkTaskCoroutine(2, null, 20);
    public final SdkTaskCoroutine availableTimezonesField = new SdkTaskCoroutine(2, null,  9);
    public final SdkTaskCoroutine localeField             = new SdkTaskCoroutine(2, null, 11);
    public final IntFieldSetting  appBundleIdField        = new IntFieldSetting(2, null, 0);
    public final SdkTaskCoroutine appBundleNameField      = new SdkTaskCoroutine(2, null,  7);
    public final IntFieldSetting  appVersionNameField     = new IntFieldSetting(2, null, 1);
    public final SdkTaskCoroutine appVersionCodeField     = new SdkTaskCoroutine(2, null,  8);
    public final SdkTaskCoroutine httpUserAgentField      = new SdkTaskCoroutine(2, null, 10);
    public final SuspendTaskRunner2 wifiSsidField         = new SuspendTaskRunner2(2, null, 11);
    public final SuspendTaskRunner2 wifiBandFreqField     = new SuspendTaskRunner2(2, null, 10);
    public final SdkTaskCoroutine openSystemWiFiSettingsField = new SdkTaskCoroutine(2, null, 13);
    public final DebugCommandContinuation configureSdkField = new DebugCommandContinuation(2, null, 9);
    public final SdkTaskCoroutine openBluetoothSettingsField = new SdkTaskCoroutine(2, null, 12);

    @Override
    public final void register() {
        // The names are unique, so the map keeps all 21 pairs; the three path handlers are built
        // inline and so are new objects on every call.
        Map methods = MapFactory.mapOf(new BridgeMethod[]{
            new BridgeMethod("sdkVersion",              sdkVersionField),
            new BridgeMethod("sdkGitHash",              sdkGitHashField),
            new BridgeMethod("sdkBuild",                sdkBuildField),
            new BridgeMethod("ucid",                    ucidField),
            new BridgeMethod("udid",                    udidField),
            new BridgeMethod("timezone",                timezoneField),
            new BridgeMethod("availableTimezones",      availableTimezonesField),
            new BridgeMethod("locale",                  localeField),
            new BridgeMethod("appBundleId",             appBundleIdField),
            new BridgeMethod("appBundleName",           appBundleNameField),
            new BridgeMethod("appVersionName",          appVersionNameField),
            new BridgeMethod("appVersionCode",          appVersionCodeField),
            new BridgeMethod("httpUserAgent",           httpUserAgentField),
            new BridgeMethod("sandboxFilesPath",        new SdkTaskCoroutine(2, null, 14)),
            new BridgeMethod("sandboxCachePath",        new SdkTaskCoroutine(2, null, 15)),
            new BridgeMethod("externalFilesPath",       new SdkTaskCoroutine(2, null, 16)),
            new BridgeMethod("wifiSSID",                wifiSsidField),
            new BridgeMethod("wifiBandFreq",            wifiBandFreqField),
            new BridgeMethod("openSystemWiFiSettings",  openSystemWiFiSettingsField),
            new BridgeMethod("configureSDK",            configureSdkField),
            new BridgeMethod("openBluetoothSettings",   openBluetoothSettingsField)
        });

        // Each value is cast to Function2, so every handler class used here must implement it;
        // otherwise registration fails with ClassCastException partway through and the names
        // already handled stay registered.
        for (Map.Entry entry : (Set<Map.Entry>) methods.entrySet()) {
            versionInfoStore.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
        }
    }

    @Override
    public final void unregister() {
        // Same 21 names as register, in a slightly different order; only the names are needed
        // here, not the handler objects.
        for (String method : (List<String>) ListFactory.listOf(new String[]{
                "sdkVersion", "sdkGitHash", "sdkBuild", "ucid", "udid",
                "timezone", "availableTimezones",
                "appBundleId", "locale", "appBundleName", "appVersionName",
                "appVersionCode", "httpUserAgent", "sandboxFilesPath",
                "sandboxCachePath", "externalFilesPath", "wifiSSID",
                "wifiBandFreq", "openSystemWiFiSettings", "configureSDK",
                "openBluetoothSettings"})) {
            versionInfoStore.unregisterMethod(method);
        }
    }
}
