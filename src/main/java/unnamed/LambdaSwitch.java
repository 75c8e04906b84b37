/*
 * Packs many one-argument functions into one class, choosing the behaviour by the switchField
 * value fixed at construction. Each case casts the argument to the type it expects, so an argument
 * of another type raises a ClassCastException. Cases either read a field from an EventPayload or
 * PostHogEvent, register media components on a ModuleRegistry, create a ServiceRouter, or mark a
 * CancelableState; the side-effect cases return Unit.INSTANCE. Several numbers share a body, such
 * as 3 and 10, 4 and 11, or 1 and 20.
 */
package unnamed;

import com.posthog.PostHogEvent;

import kotlin.Unit;

public final class LambdaSwitch implements Action2 {
    public final int switchField;

    public LambdaSwitch(int switchField) {
        this.switchField = switchField;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.switchField) {
            case 0: {
                ThroughputSample sample = (ThroughputSample) arg;
                sample.getClass();
                // Logs the completion speed from throughputKbps under the Downloader tag, passing
                // 2 as the final argument.
                LogHelper.info(LogHelper.VERBOSE_INSTANCE,
                        "completed: speed:" + sample.throughputKbps(),
                        "Downloader", 2);
                return Unit.INSTANCE;
            }
            case 1: {
                ModuleRegistry registry = (ModuleRegistry) arg;
                registry.getClass();
                // Registration runs serializers first, then setDefaultTimeout with 6, then
                // adapters; case 20 repeats the same three steps in the same order.
                MediaUtils.registerSerializers(registry);
                MediaUtils.setDefaultTimeout(registry, 6);
                MediaUtils.registerAdapters(registry);
                return Unit.INSTANCE;
            }
            // Ignores the argument and always returns false; case 24 also ignores its argument and
            // returns Unit.
            case 2:
                return Boolean.FALSE;
            case 3: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.id;
            }
            case 4: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.name;
            }
            case 5: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.timestamp;
            }
            case 6: {
                PostHogEvent event = (PostHogEvent) arg;
                event.getClass();
                // After the null check, returns the fixed label "snapshot" whatever the event
                // holds.
                return "snapshot";
            }
            case 7: {
                PostHogEvent event = (PostHogEvent) arg;
                event.getClass();
                return Boolean.valueOf(event.isFatalExceptionEvent());
            }
            case 8: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.distinctId;
            }
            case 9: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                // Reads through header, so a payload whose header is null raises a
                // NullPointerException here, as it does in cases 15, 16 and 17.
                return payload.header.sessionId;
            }
            case 10: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.id;
            }
            case 11: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.name;
            }
            case 12: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.timestamp;
            }
            case 13: {
                PostHogEvent event = (PostHogEvent) arg;
                event.getClass();
                // Prefixes the event name, so an event named "login" gives "Event login".
                return "Event " + event.getEvent();
            }
            case 14: {
                PostHogEvent event = (PostHogEvent) arg;
                event.getClass();
                return Boolean.valueOf(event.isFatalExceptionEvent());
            }
            case 15: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.header.screenName;
            }
            case 16: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.header.uuid;
            }
            case 17: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.header.eventType;
            }
            case 18: {
                LogEntry entry = (LogEntry) arg;
                entry.getClass();
                return "log";
            }
            case 19: {
                EventPayload payload = (EventPayload) arg;
                payload.getClass();
                return payload.distinctId;
            }
            case 20: {
                ModuleRegistry registry = (ModuleRegistry) arg;
                registry.getClass();
                MediaUtils.registerSerializers(registry);
                MediaUtils.setDefaultTimeout(registry, 6);
                MediaUtils.registerAdapters(registry);
                return Unit.INSTANCE;
            }
            case 21: {
                String name = (String) arg;
                // Builds a ServiceRouter named by the string argument with true as its second
                // argument; this case makes no null check.
                return new ServiceRouter(name, true);
            }
            case 22: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                // Cases 22, 23 and 26 to 28 only set cancelled, case 25 also sets finished, and
                // the default case also sets failed.
                cs.cancelled = true;
                return Unit.INSTANCE;
            }
            case 23: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                cs.cancelled = true;
                return Unit.INSTANCE;
            }
            case 24:
                return Unit.INSTANCE;
            case 25: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                cs.cancelled = true;
                cs.finished = true;
                return Unit.INSTANCE;
            }
            case 26: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                cs.cancelled = true;
                return Unit.INSTANCE;
            }
            case 27: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                cs.cancelled = true;
                return Unit.INSTANCE;
            }
            case 28: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                cs.cancelled = true;
                return Unit.INSTANCE;
            }
            // Any switchField value not listed above, including negative values and values above
            // 28, reaches this branch.
            default: {
                CancelableState cs = (CancelableState) arg;
                cs.getClass();
                cs.cancelled = true;
                cs.failed = true;
                return Unit.INSTANCE;
            }
        }
    }
}
