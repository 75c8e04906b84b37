/*
 * Declares a named sink that records events by category, action and timestamp, with an on/off flag
 * and a callback hook.
 */
package app.events;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface EventSink {

    String getName();

    boolean isEnabled();

    void recordEvent(int eventCategory, int eventAction, long timestamp, boolean shouldFlush);

    void attachListener(Function2<? super Long, ? super Boolean, Unit> callback);
}
