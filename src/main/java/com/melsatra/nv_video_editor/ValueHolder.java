package com.melsatra.nv_video_editor;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The plug-in's event-sink generation counter.
 */
public final class ValueHolder {
    public final Object value = new AtomicLong();
}
