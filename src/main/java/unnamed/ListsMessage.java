/*
 * Protocol-buffer-style message with two int lists and two message lists. Each list starts as a
 * shared empty value. Before adding, an addAll method checks isMutable and, if it is false, swaps
 * in a replacement list, so the add does not go into the list that was there. The clear methods
 * point a field back at its shared empty value. dynamicMethod answers the runtime's per-type
 * requests, such as the default instance, a new instance, a builder or a parser that is created
 * only once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ListsMessage extends GeneratedMessageBase {
    private static volatile MessageParser PARSER;
    private static final ListsMessage DEFAULT_INSTANCE = new ListsMessage();
    private eoc firstIntList;
    /**
     * Both int lists start as the same koc.z object, and both message lists as
     * EmptyProtoList.EMPTY; sharing works because the add methods replace a non-mutable list
     * before writing.
     */
    private eoc secondIntList = firstIntList = koc.z;
    private ProtoList firstMessageList;
    private ProtoList secondMessageList = firstMessageList = EmptyProtoList.EMPTY;

    public final void addAllFirstInts(Iterable iterable) {
        eoc current = this.firstIntList;
        if (!((ProtoListBase) current).isMutable) {
            koc ints = (koc) current;
            // A non-mutable list is replaced by the result of m, called with twice the value read
            // as size; for example 3 becomes 6. The add then goes into the replacement.
            int size = ints.x;
            this.firstIntList = ints.m(size + size);
        }
        ProtoAdder.addAll(iterable, this.firstIntList);
    }

    public final void addAllFirstMessages(ArrayList list) {
        ProtoList current = this.firstMessageList;
        if (!((ProtoListBase) current).isMutable) {
            // Message lists follow the same rule, but take a mutable copy from
            // ProtoFactory.mutableCopyOf.
            this.firstMessageList = ProtoFactory.mutableCopyOf(current);
        }
        ProtoAdder.addAll(list, this.firstMessageList);
    }

    public final void addAllSecondInts(List list) {
        eoc current = this.secondIntList;
        if (!((ProtoListBase) current).isMutable) {
            koc ints = (koc) current;
            int size = ints.x;
            this.secondIntList = ints.m(size + size);
        }
        ProtoAdder.addAll(list, this.secondIntList);
    }

    public final void addAllSecondMessages(Iterable iterable) {
        ProtoList current = this.secondMessageList;
        if (!((ProtoListBase) current).isMutable) {
            this.secondMessageList = ProtoFactory.mutableCopyOf(current);
        }
        ProtoAdder.addAll(iterable, this.secondMessageList);
    }

    public final void clearFirstInts() {
        this.firstIntList = koc.z;
    }

    public final void clearFirstMessages() {
        this.firstMessageList = EmptyProtoList.EMPTY;
    }

    public final void clearSecondInts() {
        this.secondIntList = koc.z;
    }

    public final void clearSecondMessages() {
        this.secondMessageList = EmptyProtoList.EMPTY;
    }

    // Dispatches the message runtime's per-type operations by index.
    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int methodToInvoke) {
        // The index is shifted down by one. Request 1 returns the byte 1, 3 the message info with
        // the default instance, 4 a new empty message, 5 a builder, 6 the default instance and 7
        // the parser. Any other value, including 2, reaches throw null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // Holds SequenceEvent and ListMessageItem as the element classes that go with the
                // message-list entries.
                Object[] objects = {"", "", "", SequenceEvent.class, "", ListMessageItem.class};
                ListsMessage defaultInstance = DEFAULT_INSTANCE;
                return new UnsupportedResult(defaultInstance, "", objects);
            }
            case 3:
                return new ListsMessage();
            case 4:
                return new ServiceController(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Double-checked creation: PARSER is read once without the lock, and then read
                // again under the class lock, so only one parser is built. Because PARSER is
                // volatile, other threads see the published parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    MessageParser created;
                    synchronized (ListsMessage.class) {
                        created = PARSER;
                        if (created == null) {
                            created = new ProtoMessageParser(DEFAULT_INSTANCE);
                            PARSER = created;
                        }
                    }
                    return created;
                }
                return parser;
            }
            default:
                throw null;
        }
    }

    public final List getFirstIntsList() {
        return this.firstIntList;
    }

    public final ProtoList getFirstMessagesList() {
        return this.firstMessageList;
    }

    public final List getSecondIntsList() {
        return this.secondIntList;
    }

    public final ProtoList getSecondMessagesList() {
        return this.secondMessageList;
    }

    static {
        // Registers the default instance when the class loads, so the message runtime can look it
        // up by class.
        GeneratedMessageBase.registerDefault(ListsMessage.class, DEFAULT_INSTANCE);
    }

    public static ServiceController newBuilder() {
        return (ServiceController) DEFAULT_INSTANCE.createBuilder();
    }

    public final int getFirstIntsCount() {
        // The field is declared as eoc, and is cast to koc to read its size.
        return ((koc) this.firstIntList).size();
    }

    public final int getFirstMessagesCount() {
        return this.firstMessageList.size();
    }

    public final int getSecondIntsCount() {
        return ((koc) this.secondIntList).size();
    }

    public final int getSecondMessagesCount() {
        return this.secondMessageList.size();
    }

    public static ListsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
