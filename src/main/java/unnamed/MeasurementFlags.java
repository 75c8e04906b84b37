/*
 * Declares one measurement-service flag, created once from its key with true as the second
 * argument.
 */
package unnamed;

public final class MeasurementFlags {
    public static final j4e fixStopBundlingBug;

    static {
        fixStopBundlingBug = cqc.c.c("measurement.service.fix_stop_bundling_bug", true);
    }
}
