/*
 * A message with a repeated string list and a name, whose dispatch method answers the message
 * runtime's numbered requests. Depending on the request number it returns an initialization flag,
 * message info, a new instance, a builder, the shared default instance or a parser. The default
 * instance is created and registered once in the static block, and the parser is created lazily.
 */
package unnamed;

import java.util.List;

public final class StringListMessage extends MessageBase {

    private static volatile MessageParser PARSER;
    private int bitField0;
    private ProtoList strings = ProtoLists.EMPTY;
    private String name = "";

    private static final StringListMessage DEFAULT_INSTANCE;

    static {
        StringListMessage defaultInstance = new StringListMessage();
        DEFAULT_INSTANCE = defaultInstance;
        MessageBase.registerDefault(StringListMessage.class, defaultInstance);
    }

    public static StringListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int method) {
        // Requests are numbered from 1; request 2 and any value outside 1 to 7 have no case and
        // reach the default, which throws.
        int index = method - 1;

        switch (index) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objs = {"", "", ""};
                StringListMessage instance = DEFAULT_INSTANCE;
                return new UnsupportedResult(instance, "", objs);
            case 3:
                return new StringListMessage();
            case 4:
                return new StringListBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER field means only one parser is
                // ever stored, even when several threads ask at once.
                MessageParser parser = PARSER;

                if (parser == null) {
                    MessageParser localParser;

                    synchronized (StringListMessage.class) {
                        localParser = PARSER;

                        if (localParser == null) {
                            localParser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = localParser;
                        }
                    }

                    return localParser;
                } else {
                    return parser;
                }
            default:
                throw null;
        }
    }

    public final List getStringsList() {
        return this.strings;
    }

    public final void addStrings(String stringsValue) {
        ProtoList list = this.strings;

        // A list that is not mutable, such as the shared empty one, is replaced by the list
        // returned from ProtoFactory.doubleSize before the add.
        if (!((ProtoListBase) list).mutable) {
            this.strings = ProtoFactory.doubleSize(list);
        }

        this.strings.add(stringsValue);
    }

    public final void setName(String auth) {
        // Records in bit 0 of bitField0 that name has been set, then stores the value.
        this.bitField0 |= 1;
        this.name = auth;
    }
}
