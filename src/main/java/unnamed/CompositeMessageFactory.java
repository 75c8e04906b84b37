/*
 * Hands message-info creation to the first entry of factories, in array order, whose supportsType
 * accepts the requested class. supportsType answers true when at least one entry accepts it.
 */
package unnamed;

public final class CompositeMessageFactory implements MessageFactory {
    public MessageFactory[] factories;

    @Override
    public final MessageInfo createMessageInfo(Class<?> messageType) {
        for (MessageFactory factory : this.factories) {
            if (factory.supportsType(messageType)) {
                return factory.createMessageInfo(messageType);
            }
        }
        // Reached when no factory accepts the type, including when factories is empty. The failure
        // goes through CameraErrors, and null is returned only if that call returns normally.
        CameraErrors.failure("No factory is available for message type: ".concat(messageType.getName()));
        return null;
    }

    @Override
    public final boolean supportsType(Class<?> messageType) {
        for (MessageFactory factory : this.factories) {
            if (factory.supportsType(messageType)) {
                return true;
            }
        }
        return false;
    }
}
