/*
 * Passes the wrapped protocol message to MessageWrapper and adds no behavior of its own.
 */
package unnamed;

public final class CompositeFrameSource extends MessageWrapper implements MessageDispatcher {
    public CompositeFrameSource(ProtoMessageBase avcDecoderConfigurationRecord) {
        super(avcDecoderConfigurationRecord);
    }
}
