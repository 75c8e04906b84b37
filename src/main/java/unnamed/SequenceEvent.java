/*
 * Message with two optional fields, a sequence int and a timestamp long, whose presence is tracked
 * in bitField0. Setters set the presence bit and then the value; getters return the stored value,
 * which is 0 when never set. A shared default instance is registered statically and backs builder,
 * parser and instance creation in dynamicMethod.
 */
package unnamed;

public final class SequenceEvent extends LiteMessage {

    private static final SequenceEvent DEFAULT_INSTANCE = new SequenceEvent();

    /**
     * Bit 0 marks sequence as set and bit 1 marks timestamp; e.g. setTimestamp(5) alone leaves 2,
     * so hasTimestamp is true and hasSequence is false.
     */
    private int bitField0;

    private int sequence;

    private long timestamp;

    static {
        LiteMessage.registerDefaultInstance(SequenceEvent.class, DEFAULT_INSTANCE);
    }

    public final boolean hasSequence() {
        return (bitField0 & 0x00000001) != 0;
    }

    public final int getSequence() {
        return sequence;
    }

    public final boolean hasTimestamp() {
        return (bitField0 & 0x00000002) != 0;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public static SequenceEventBuilder newBuilder() {
        return (SequenceEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Dispatches on the request code minus one; e.g. code 5 returns a new builder around the
        // default instance.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new UnsupportedResult(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new SequenceEvent();
            case 4:
                return new SequenceEventBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking creates one parser lazily; PARSER is volatile so other
                // threads see it fully built.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (SequenceEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    private static volatile MessageParser PARSER;

    public final void setSequence(int sequence) {
        bitField0 |= 1;
        this.sequence = sequence;
    }

    public final void setTimestamp(long timestamp) {
        bitField0 |= 2;
        this.timestamp = timestamp;
    }
}
