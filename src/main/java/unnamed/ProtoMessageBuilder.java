/*
 * Builder over ProtoMessage. clone returns the result of copyBuilder, and
 * getDefaultInstanceForType returns the inherited defaultInstance.
 */
package unnamed;

public final class ProtoMessageBuilder extends AbstractGeneratedMessage implements ProtoMessageOrBuilder {
    @Override
    public final Object clone() {
        return copyBuilder();
    }

    @Override
    public final ProtoMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public ProtoMessageBuilder(ProtoMessage message) {
        super(message);
    }
}
