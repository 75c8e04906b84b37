/*
 * Unchecked exception for a channel that is used before authentication finishes; the no-argument
 * form supplies a default message.
 */
package unnamed;

public final class ChannelNotAuthenticatedException extends IllegalStateException {
    public ChannelNotAuthenticatedException(String str) {
        super(str);
    }

    public ChannelNotAuthenticatedException() {
        this("The channel has not completed authentication.");
    }
}
