/*
 * Converts ProtocolEnum values to and from their constant names. serialize writes name(), and
 * deserialize scans the enum entries for the first name equal to the decoded string, falling back
 * to ProtocolEnum.Default.
 */
package unnamed;

import java.util.Iterator;

public final class EnumValueSerializer implements ValueSerializer {
    @Override
    public Object deserialize(ValueDecoder decoder) {
        String value = decoder.decodeString();
        // A null or empty string never reaches the scan and maps straight to Default.
        if (value != null && value.length() != 0) {
            Iterator entries = ((EntryList2) ProtocolEnum.getEntries()).iterator();
            Object match;
            while (true) {
                EntryIterator iterator = (EntryIterator) entries;
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                match = iterator.next();
                // Matching goes through ObjectUtils.areEqual on the name. A name not among the
                // entries ends the loop with match null, so Default is returned.
                if (ObjectUtils.areEqual(((ProtocolEnum) match).name(), value)) {
                    break;
                }
            }

            ProtocolEnum found = (ProtocolEnum) match;
            if (found == null) {
                return ProtocolEnum.Default;
            }

            return found;
        } else {
            return ProtocolEnum.Default;
        }
    }

    @Override
    public void serialize(ValueEncoder encoder, Object value) {
        encoder.encodeString(((ProtocolEnum) value).name());
    }

    @Override
    public TypeDescriptor getDescriptor() {
        // The descriptor is named after ProtocolEnum's type name and has no child descriptors.
        String name = KClassLookup.classOf(ProtocolEnum.class).typeName();
        return DescriptorFactory.create(name, new TypeDescriptor[0]);
    }

    public final ValueSerializer serializer() {
        return ProtocolEnum.Serializer;
    }

}
