/*
 * Request value that keeps only its value argument; the location, uri, headers, time and extra are
 * accepted but not stored. The short constructor fills in the location's uri, an empty header map
 * and zeros, so its value is 0.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class FileRequest {
    /**
     * Shared counter available to all instances; nothing in this class reads or advances it.
     */
    public static final AtomicLong COUNTER = new AtomicLong();
    public final long value;

    public FileRequest(DataLocation location, long time) {
        this(location, location.uri, Collections.EMPTY_MAP, time, 0L, 0L);
    }

    public FileRequest(DataLocation location, Uri uri, Map headers, long time, long value, long extra) {
        this.value = value;
    }
}
