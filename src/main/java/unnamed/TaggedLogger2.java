package unnamed;

import android.util.Log;

public final class TaggedLogger2 {
    public TaggedLogger2(String tag, String prefix) {
        // The tag must be at most 23 characters, which is the Android log tag limit.
        Checks.checkArgument(tag.length() <= 23,
                "tag \"%s\" is longer than the %d character maximum", tag, 23);

        this.tag = tag;
        // An empty prefix is stored as null, so applyPrefix returns the text unchanged.
        this.prefix = (prefix == null || prefix.length() <= 0) ? null : prefix;
    }

    /**
     * Send a debug message.
     */
    public final void debug(String function, String message) {
        // The level is checked against the stored tag, but the line is written with function as
        // its log tag.
        if (Log.isLoggable(this.tag, 3 /* Log.DEBUG */)) {
            Log.d(function, applyPrefix(message));
        }
    }

    /**
     * Send an error message.
     *
     * @param function the calling function or a human-readable identifier.
     * @param message  the message to log.
     */
    public final void error(String function, String message) {
        if (Log.isLoggable(this.tag, 6 /* Log.ERROR */)) {
            Log.e(function, applyPrefix(message));
        }
    }

    /**
     * Send an error message with an exception.
     *
     * @param through the exception to log
     */
    public final void errorWithThrowable(String function, String message, Exception through) {
        if (Log.isLoggable(this.tag, 6 /* Log.ERROR */)) {
            Log.e(function, applyPrefix(message), through);
        }
    }

    /**
     * Send an info message.
     */
    public final void info(String function, String message) {
        if (Log.isLoggable(this.tag, 4 /* Log.INFO */)) {
            Log.i(function, applyPrefix(message));
        }
    }

    /**
     * Send a warning message.
     */
    public final void warning(String function, String message) {
        if (Log.isLoggable(this.tag, 5 /* Log.WARN */)) {
            Log.w(function, applyPrefix(message));
        }
    }

    /**
     * Returns text as-is when there is no prefix. Otherwise the prefix is placed directly before
     * the text, with no separator.
     */
    public final String applyPrefix(String text) {
        String prefix = this.prefix;
        if (prefix == null) {
            return text;
        } else {
            return prefix.concat(text);
        }
    }

    public final String tag;
    public final String prefix;
}
