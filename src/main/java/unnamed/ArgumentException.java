/*
 * Exception that carries a ResultCode reason. Each constructor calls getClass() on the reason, so
 * a null reason throws NullPointerException before anything is stored.
 */
package unnamed;

@Serializable3(with = t94.class)
public final class ArgumentException extends Exception {
    public static final q94 Companion = new q94();
    public final ResultCode reason;

    /**
     * The int argument is ignored; this form always uses the message "IllegalArgument".
     */
    public ArgumentException(ResultCode reason, int unused) {
        super("IllegalArgument");
        reason.getClass();
        this.reason = reason;
    }

    public ArgumentException(ResultCode reason) {
        super();
        reason.getClass();
        this.reason = reason;
    }

    public ArgumentException(ResultCode reason, Throwable cause) {
        super(cause);
        reason.getClass();
        this.reason = reason;
    }
}
