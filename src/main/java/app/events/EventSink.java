package app.events;

import Md.p_2;

public interface EventSink {

    String getName();

    boolean isEnabled();

    /**
     * An event is identified only by two int codes plus a timestamp and flush flag.
     */
    void recordEvent(int eventCategory, int eventAction, long timestamp, boolean shouldFlush);

    void attachListener(p_2 callback);
}
