package album;

import Vd.z_2;

public abstract class UrlUtils {
    /**
     * Accepts exactly what isHttpUrl accepts; no other scheme test happens here.
     */
    public static final boolean isUrl(String $this$isUrl) {
        return isHttpUrl($this$isUrl);
    }

    public static final boolean isHttpUrl(String $this$isHttpUrl) {
        return z_2.Q($this$isHttpUrl, "http://", false, 2, (Object) null) || z_2.Q($this$isHttpUrl, "https://", false, 2, (Object) null);
    }
}
