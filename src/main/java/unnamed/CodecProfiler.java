/*
 * Writes a debug log line for a frame-stage event, but only while the static enabled flag is set.
 * Each line joins the event, the nsi value, a newly drawn id and the timestamp.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class CodecProfiler {
    public static final TaggedLogger logger = new TaggedLogger(new CodecProfiler());

    static {
        new LinkedHashMap<>();
    }

    public static final LinkedHashMap sessionMap = new LinkedHashMap<>();
    public static final LinkedHashMap pendingMap = new LinkedHashMap<>();
    public static final Dispatcher scope = i8e.c(1, "examplecam.codec.profiler");
    public static boolean enabled;

    public static void logEvent(FrameStage event, long timestamp, Integer nsi) {
        // The method returns before an id is drawn, so no ids are used up while profiling is off.
        if (!enabled) {
            return;
        }
        ReentrantLock lock = RandomIdGenerator.lock;
        long id = RandomIdGenerator.nextId(true);
        // For example, event STAGE, nsi 3, id 42 and timestamp 1000 give "STAGE, 3, 42, 1000". A
        // null nsi prints as "null".
        String message = event + ", " + nsi + ", " + id + ", " + timestamp;

        TaggedLogger taggedLogger = logger;
        LogHelper.VERBOSE_INSTANCE.log(LogLevel2.DEBUG, taggedLogger.tag,  null, message);
    }
}
