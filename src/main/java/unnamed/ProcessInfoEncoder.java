/*
 * Writes a ProcessInfo into an EncoderContext as four named fields, in this order: process name,
 * pid, importance and the default-process flag. The keys are created once as static fields and
 * shared by the single INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class ProcessInfoEncoder implements AudioTrackMarker {
    public static final ProcessInfoEncoder INSTANCE = new ProcessInfoEncoder();
    public static final p55 IMPORTANCE_KEY = p55.c("importance");
    public static final p55 PROCESS_NAME_KEY = p55.c("processName");
    public static final p55 PID_KEY = p55.c("pid");
    public static final p55 DEFAULT_PROCESS_KEY = p55.c("defaultProcess");

    @Override
    public final void encode(Object value, Object param) throws IOException {
        ProcessInfo info = (ProcessInfo) value;
        EncoderContext context = (EncoderContext) param;
        context.add(PROCESS_NAME_KEY, info.processName);
        context.add(PID_KEY, info.pid);
        context.add(IMPORTANCE_KEY, info.importance);
        context.add(DEFAULT_PROCESS_KEY, info.defaultProcess);
    }
}
