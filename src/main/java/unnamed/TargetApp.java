/*
 * Two target apps, each tied to a lowercase string. toString returns that string, and fromString
 * matches input against it.
 */
package unnamed;

public enum TargetApp {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    public static final TargetAppCompanion Companion = new TargetAppCompanion();
    private final String targetApp;

    TargetApp(String str) {
        this.targetApp = str;
    }

    // Falls back to FACEBOOK when no constant matches.
    public static final TargetApp fromString(String s) {
        Companion.getClass();
        for (TargetApp app : values()) {
            // Matching uses toString, which gives the lowercase strings such as "facebook", not
            // constant names like FACEBOOK.
            if (mn6.b(app.toString(), s)) {
                return app;
            }
        }
        return FACEBOOK;
    }

    @Override
    public String toString() {
        return this.targetApp;
    }
}
