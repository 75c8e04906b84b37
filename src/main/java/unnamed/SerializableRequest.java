/*
 * Constructor for serialized input, where presenceMask flags the fields that were present: bit 1
 * for status, which is required, bit 2 for message and bit 4 for details. Absent optional fields
 * are set to null.
 */
package unnamed;

@Serializable3
public final class SerializableRequest extends i {
    public static final q9 Companion = new q9();
    public final int status;
    public final String message;
    public final d3 details;

    public SerializableRequest(int presenceMask, int status, String message, d3 details) {
        super();
        // If the status bit is missing, PluginExceptions.d reports it using p9.a's descriptor, and
        // throw null stops construction in case that call returns. For example, mask 5 sets status
        // and details and leaves message null.
        if (1 != (presenceMask & 1)) {
            PluginExceptions.d(presenceMask, 1, p9.a.d());
            throw null;
        }
        this.status = status;
        if ((presenceMask & 2) == 0) {
            this.message = null;
        } else {
            this.message = message;
        }
        if ((presenceMask & 4) == 0) {
            this.details = null;
        } else {
            this.details = details;
        }
    }
}
