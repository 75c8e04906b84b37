package album;

import kotlin.text.StringsKt;

public abstract class UrlUtils {
    /**
     * Accepts exactly what isHttpUrl accepts; no other scheme test happens here.
     */
    public static final boolean isUrl(String url) {
        return isHttpUrl(url);
    }

    public static final boolean isHttpUrl(String url) {
        return StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false);
    }
}
