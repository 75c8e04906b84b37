/*
 * Six HTTP methods, each carrying the lowercase name that getValue returns, plus a list of all the
 * constants built once from values().
 */
package unnamed;

public enum HttpVerb {
    GET("get"),
    HEAD("head"),
    PUT("put"),
    POST("post"),
    PATCH("patch"),
    DELETE("delete");

    private static final EntryList $ENTRIES = EnumEntriesFactory.create(values());

    
    private final String value;

    
    HttpVerb(String value) {
        this.value = value;
    }

    
    public static EntryList getEntries() {
        return $ENTRIES;
    }

    
    public final String getValue() {
        return this.value;
    }
}
