package album;

import kotlin.text.StringsKt;

public abstract class UrlUtils {
    /**
     * Accepts exactly what isHttpUrl accepts; no other scheme test happens here.
     */
    public static final boolean isUrl(String $this$isUrl) {
        return isHttpUrl($this$isUrl);
    }

    public static final boolean isHttpUrl(String $this$isHttpUrl) {
        return StringsKt.startsWith($this$isHttpUrl, "http://", false) || StringsKt.startsWith($this$isHttpUrl, "https://", false);
    }
}
