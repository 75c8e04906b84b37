/*
 * Wraps a ProtoMessageBase as a MessageBuilder and MessageDispatcher and adds no code.
 */
package unnamed;

public final class StateHolder extends MessageBuilder implements MessageDispatcher {
    public StateHolder(ProtoMessageBase object) {
        super(object);
    }
}
