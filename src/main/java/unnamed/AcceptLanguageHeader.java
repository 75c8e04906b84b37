/*
 * Wraps a single Accept-Language header value. When the class loads, it builds one shared header
 * definition that pairs the header name with this class's runtime class and, when available, its
 * full type.
 */
package unnamed;

import java.util.List;

public final class AcceptLanguageHeader {
    public static final FfmpegSupport CACHE = new FfmpegSupport(4);
    public static final HeaderDefinition HEADER;
    public final String value;

    static {
        List emptyList = EmptyLists.EMPTY;
        KClassRef kClass = ClassReflection.getKClass(AcceptLanguageHeader.class);
        KTypeRef kType = null;
        try {
            kType = ClassReflection.typeOf(AcceptLanguageHeader.class);
        } catch (Throwable ignored) {
            // Full type information is optional; the class alone is used then.
        }
        HEADER = new HeaderDefinition("Accept-Language", new ConfigHolder(kClass, kType));
    }

    public AcceptLanguageHeader(String str) {
        // The string is stored exactly as given. Null and empty values are not rejected.
        this.value = str;
    }
}
