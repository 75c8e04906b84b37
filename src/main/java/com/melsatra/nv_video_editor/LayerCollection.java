package com.melsatra.nv_video_editor;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The visual layers of one frame, bottom to top, in a pool of fixed size.
 */
public final class LayerCollection implements Iterable<DecodeRequest> {
    public final DecodeRequest[] items = new DecodeRequest[4];
    public int count;

    public void clear() {
        Arrays.fill(items, null);
        count = 0;
    }

    @Override
    public Iterator<DecodeRequest> iterator() {
        return Arrays.asList(items).subList(0, count).iterator();
    }
}
