/*
 * Implements three unrelated callbacks selected by kind, each reading its own types out of the
 * shared target, source and flag fields. Kind 0 merges one DeviceModel into a map from device id
 * to DeviceInfo2, first taking its id prefixes away from other devices that held them. Kind 1
 * receives an identity token and tries to delete a pending push unregister intent through the API,
 * using the error status to retry once, keep the intent or drop it. Any other kind turns a
 * file-chooser result list of strings into a Uri array for a ValueCallback.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;

public final class CallbackHandler implements Action2 {
    // Selects which of the three callbacks this instance runs.
    public final int kind;
    /**
     * Kind 0 uses the deviceId to DeviceInfo2 map, kind 1 the PushRegistrar and any other kind the
     * FileChooserHost.
     */
    public final Object target;
    /**
     * Kind 0 enables logging of prefix moves, and in kind 1 true blocks the one-time 401 retry. In
     * any other kind it decides whether Uris are delivered at all.
     */
    public final boolean flag;
    /**
     * Kind 0 uses the map from id prefix to the set of DeviceInfo2 holding it, kind 1 the
     * UnregisterIntent and any other kind the ValueCallback.
     */
    public final Object source;

    public CallbackHandler(PushRegistrar target, UnregisterIntent source, boolean flag) {
        this.kind = 1;
        this.target = target;
        this.source = source;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                LinkedHashMap deviceIdToDeviceInfo = (LinkedHashMap) this.target;
                boolean moved = this.flag;
                LinkedHashMap idPrefixToDeviceIds = (LinkedHashMap) this.source;
                DeviceModel it = (DeviceModel) arg;

                it.getClass();
                String manufacturer = it.manufacturer;
                String name = it.name;
                String nameV2 = it.nameV2;
                String deviceId = it.deviceId;
                DeviceInfo2 current = (DeviceInfo2) deviceIdToDeviceInfo.get(deviceId);
                List idPrefixes = it.idPrefixes;
                // Each entry in this prefix's set for which mn6.b with current is false loses the
                // prefix from both of its prefix sets. The sets in idPrefixToDeviceIds are not
                // changed here.
                for (String idPrefix : (List<String>) idPrefixes) {
                    Set lastDeviceIds = (Set) idPrefixToDeviceIds.get(idPrefix);
                    if (lastDeviceIds != null) {
                        Iterator iterator = lastDeviceIds.iterator();
                        while (iterator.hasNext()) {
                            DeviceInfo2 lastDeviceInfo = (DeviceInfo2) iterator.next();
                            if (!mn6.b(current, lastDeviceInfo)) {
                                if (moved) {
                                    AppLog.debug(6, StringJoins.finish(StringStarts.startBuilder("Move ", idPrefix, " from ", lastDeviceInfo.deviceId, " to "), it.category, "/", deviceId, "!"), null);
                                }
                                lastDeviceInfo.addxPrefixes.remove(idPrefix);
                                lastDeviceInfo.netvuePrefixes.remove(idPrefix);
                            }
                        }
                    }
                }

                // A missing or replaceable entry is rebuilt from the model alone. Otherwise the
                // prefixes are added to the existing entry's set for the manufacturer.
                if (current == null || current.replaceable) {
                    DeviceInfo2.Companion.getClass();
                    Set prefixes = aj2.f0(idPrefixes);
                    String displayName = nameV2 != null ? nameV2 : name;
                    // Only the set matching the manufacturer gets the model's prefixes, and the
                    // other starts as a new empty set. An unknown manufacturer leaves both empty.
                    Set addxPrefixes = mn6.b(manufacturer, "Addx") ? prefixes : new LinkedHashSet<>();
                    Set netvuePrefixes = mn6.b(manufacturer, "Netvue") ? prefixes : new LinkedHashSet<>();
                    DeviceType type = null;
                    String typeName = it.typeName;
                    // The type is the first DeviceType whose name() mn6.b matches with typeName.
                    // It stays null when typeName is null or nothing matches.
                    if (typeName != null) {
                        Iterator entries = DeviceType.getEntries().iterator();
                        while (entries.hasNext()) {
                            DeviceType entry = (DeviceType) entries.next();
                            if (mn6.b(entry.name(), typeName)) {
                                type = entry;
                                break;
                            }
                        }
                    }
                    DeviceInfo2 created = new DeviceInfo2(it.deviceId, displayName, addxPrefixes, netvuePrefixes, type);
                    deviceIdToDeviceInfo.put(deviceId, created);
                    // The new entry also goes into the static DeviceInfo2.byDeviceId, which the
                    // update branches below do not touch.
                    DeviceInfo2.byDeviceId.put(deviceId, created);
                } else if (mn6.b(manufacturer, "Netvue")) {
                    if (moved) {
                        AppLog.debug(6, "new idPrefixes: " + it, null);
                    }
                    // Adds the prefixes to current's own set, then replaces the map entry with a
                    // DeviceInfo2 built from current's sets and type. The name is kept unless
                    // nameV2 is given.
                    current.netvuePrefixes.addAll(idPrefixes);
                    deviceIdToDeviceInfo.put(deviceId, new DeviceInfo2(it.deviceId, nameV2 != null ? nameV2 : current.name, current.addxPrefixes, current.netvuePrefixes, current.type));
                } else if (mn6.b(manufacturer, "Addx")) {
                    current.addxPrefixes.addAll(idPrefixes);
                    deviceIdToDeviceInfo.put(deviceId, new DeviceInfo2(it.deviceId, nameV2 != null ? nameV2 : current.name, current.addxPrefixes, current.netvuePrefixes, current.type));
                } else {
                    // Any other manufacturer leaves the existing entry unchanged and only logs a
                    // warning.
                    AppLog.warn(StringJoins.joinAll("Ignore unknown ", name, " by manufacturer ", manufacturer, "!"), 6, null, null);
                }
                return Unit.INSTANCE;
            case 1:
                String identityToken = (String) arg;

                PushRegistrar registrar = (PushRegistrar) this.target;
                UnregisterIntent intent = (UnregisterIntent) this.source;
                boolean retried = this.flag;
                // A stopped registrar or a different pending intent ends the call early, so a
                // stale callback does not act on a newer intent.
                if (registrar.stopped) {
                    return Unit.INSTANCE;
                }
                if (!mn6.b(registrar.pendingUnregister(), intent)) {
                    return Unit.INSTANCE;
                }
                PushRegistration registration = registrar.currentRegistration();
                // If the intent's user and token match the signed-in user and the live
                // registration, nothing is deleted and the intent is just cleared.
                if (registration != null && mn6.b(intent.userId(), registrar.client.auth.userId()) && mn6.b(intent.token(), registration.token())) {
                    registrar.clearPending(intent);
                    return Unit.INSTANCE;
                }
                try {
                    PushApi api = registrar.api;
                    String intentUserId = intent.userId();
                    String intentDeviceId = intent.deviceId();
                    String intentToken = intent.token();
                    // getClass on a null field throws NullPointerException. The catch treats it as
                    // a non-HTTP error, so the intent is kept.
                    intentUserId.getClass();
                    intentDeviceId.getClass();
                    intentToken.getClass();
                    api.call("DELETE", intentUserId, intentDeviceId, intentToken, identityToken);
                    registrar.clearPending(intent);
                    registrar.sdk.logger.info("Push notification token unregistered successfully.");
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    HttpStatusException httpError = th instanceof HttpStatusException ? (HttpStatusException) th : null;
                    Integer status = httpError != null ? httpError.status : null;
                    // On a first 401 with an identity provider, the cached token is dropped and a
                    // PushRetryTask is scheduled on the registrar's executor. With flag true a
                    // second 401 falls through.
                    if (status != null && status.intValue() == 401 && registrar.sdk.identityProvider != null && !retried) {
                        registrar.cachedToken = null;
                        registrar.sdk.logger.info("Push unregister rejected (401): refreshing identity token and retrying once.");
                        Async.execute(new PushRetryTask(registrar, intent, 0), registrar.executor);
                        return Unit.INSTANCE;
                    }
                    boolean isHttpError = th instanceof HttpStatusException;
                    int code = isHttpError ? ((HttpStatusException) th).status : -1;
                    // Non-HTTP failures, 429 and any 5xx keep the intent. For example, 503 lies
                    // inside 500 to 599, so retryLater is true.
                    boolean retryLater = !isHttpError || code == 429 || (500 <= code && code < 600);
                    if (retryLater) {
                        registrar.sdk.logger.info("Push unregister failed: " + th + ". Will retry on flush/next launch.");
                        return Unit.INSTANCE;
                    }
                    // A 401 that could not be retried also keeps the intent.
                    if (status != null && status.intValue() == 401) {
                        registrar.sdk.logger.info("Push unregister failed (401): " + th + ". Keeping intent for next launch.");
                        return Unit.INSTANCE;
                    }
                    // Any remaining status clears the intent. For example, 404 is an HTTP error
                    // that is not 429, 5xx or 401, so it is dropped and never retried.
                    registrar.clearPending(intent);
                    StringBuilder message = new StringBuilder("Push unregister failed (status ");
                    message.append(status != null ? status : "none");
                    message.append("): ");
                    message.append(th);
                    message.append(". Dropping (best-effort).");
                    registrar.sdk.logger.info(message.toString());
                    return Unit.INSTANCE;
                }
            default:
                FileChooserHost chooser = (FileChooserHost) this.target;
                boolean accept = this.flag;
                ValueCallback valueCallback = (ValueCallback) this.source;
                TaskResult result = (TaskResult) arg;
                // On failure the error is logged and the ValueCallback is not called.
                if (result.failed) {
                    MessagingEngine engine = chooser.bridge.engine;
                    Throwable error = result.error;
                    Objects.requireNonNull(error);
                    engine.getClass();
                    MessagingEngine.logThrowable(error);
                    return null;
                }
                List list = (List) result.value;
                Objects.requireNonNull(list);
                // With accept false the list is still null-checked, but nothing is delivered.
                if (!accept) {
                    return null;
                }
                // Each string is parsed with Uri.parse in list order, so an empty list delivers an
                // empty array.
                Uri[] uris = new Uri[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    uris[i] = Uri.parse((String) list.get(i));
                }
                valueCallback.onReceiveValue(uris);
                return null;
        }
    }

    public CallbackHandler(int kind, Object target, Object source, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.source = source;
    }
}
