/*
 * Writes messages at error, info, verbose and warning level to the shared LogHelper instance under
 * a fixed tag. The tag comes either from the string constructor or from LogTagUtils.getTag on an
 * object. Each static method takes the logger as its first argument and passes null as the third
 * argument to log.
 */
package unnamed;

public final class TaggedLogger {
    public final String tag;

    public TaggedLogger(Object obj) {
        String a = LogTagUtils.getTag(obj);
        // If getTag yields null, the tag falls back to "Unknown".
        this.tag = a == null ? "Unknown" : a;
    }

    public static void error(TaggedLogger taggedLogger, String str) {
        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
        String tag = taggedLogger.tag;
        logHelper.log(LogLevel2.ERROR, tag, null, str);
    }

    public static void info(TaggedLogger taggedLogger, String str) {
        taggedLogger.getClass();
        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
        String tag = taggedLogger.tag;
        logHelper.log(LogLevel2.INFO, tag, null, str);
    }

    public static void verbose(TaggedLogger taggedLogger, String str) {
        taggedLogger.getClass();
        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
        String tag = taggedLogger.tag;
        logHelper.log(LogLevel2.VERBOSE, tag, null, str);
    }

    public static void warn(TaggedLogger taggedLogger, String str) {
        taggedLogger.getClass();
        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
        String tag = taggedLogger.tag;
        logHelper.log(LogLevel2.WARNING, tag, null, str);
    }

    public TaggedLogger(String tag) {
        // Unlike the object constructor, this stores the given tag as it is, with no "Unknown"
        // fallback.
        this.tag = tag;
    }
}
