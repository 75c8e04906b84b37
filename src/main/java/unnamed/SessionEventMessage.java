/*
 * A message type whose behaviour is reached through s, which returns a different object for each
 * operation code. At class load, the shared default instance is passed to rnc.o.
 */
package unnamed;

public final class SessionEventMessage extends rnc {

    private static volatile bpc PARSER;
    private static final SessionEventMessage DEFAULT_INSTANCE = new SessionEventMessage();

    // field names are looked up reflectively by the message schema
    private int zzb;
    private long zzf;
    private String zze = "";

    static {
        rnc.o(SessionEventMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object s(int method) {
        // Codes map as follows: 1 to byte 1, 3 to an UnsupportedResult over the default instance,
        // 4 to a new message, 5 to a builder, 6 to the default instance and 7 to the parser. Code
        // 2 and all other codes throw NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object objects[] = {"", "", ""};
                SessionEventMessage defaultInstance = DEFAULT_INSTANCE;
                return new UnsupportedResult(defaultInstance, "", objects);
            case 3:
                return new SessionEventMessage();
            case 4:
                return new SessionEventMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Uses double-checked locking: the volatile PARSER is read once outside the lock
                // and again inside it, so only one parser is ever stored.
                bpc parser1 = PARSER;
                if (parser1 == null) {
                    synchronized (SessionEventMessage.class) {
                        parser1 = PARSER;
                        if (parser1 == null) {
                            parser1 = new qnc(DEFAULT_INSTANCE);
                            PARSER = parser1;
                        }
                    }
                }
                return parser1;
            default:
                throw null;
        }
    }
}
