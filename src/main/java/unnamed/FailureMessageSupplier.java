/*
 * Builds a failure message on demand by joining a close or open prefix, the target's primary value
 * cast to String, and the formatted exception.
 */
package unnamed;

public final class FailureMessageSupplier implements Function0 {
    public final int kind;
    public final AdtsRawFrame target;
    public final Exception failure;

    @Override
    public final Object invoke() {
        // Kind 0 gives the close message; every other kind value, not only 1, gives the open
        // message.
        switch (kind) {
            case 0:
                return CaptureSessionUtils.join("Failed to close ", (String) target.primary, ", ", ExceptionFormatter.format(failure));
            default:
                return CaptureSessionUtils.join("Failed to open ", (String) target.primary, ", ", ExceptionFormatter.format(failure));
        }
    }

    public FailureMessageSupplier(AdtsRawFrame target, Exception failure, int kind) {
        this.kind = kind;
        this.target = target;
        this.failure = failure;
    }
}
