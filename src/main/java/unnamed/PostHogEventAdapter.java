/*
 * Binds the generic event adapter base to PostHog's event type, adding no behaviour.
 */
package unnamed;

import com.posthog.PostHogEvent;

public final class PostHogEventAdapter extends EventAdapterBase<PostHogEvent> {
}
