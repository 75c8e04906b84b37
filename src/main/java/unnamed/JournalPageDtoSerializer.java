/*
 * Converts JournalPageDto to and from a structured encoding with fourteen elements, indexed 0 to
 * 13 in the order the static descriptor declares them. serialize writes every element in index
 * order, except paperStyle at index 10, which may be left out. deserialize reads elements in
 * whatever order the decoder yields them, records each index it sees as a bit in a mask, and
 * passes that mask with the values to the JournalPageDto constructor. The list and map serializers
 * come lazily from JournalPageDto.childSerializers at positions 6, 7 and 11, and childSerializers
 * returns the full per-index list in the same order.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class JournalPageDtoSerializer implements GeneratedSerializer {
    /**
     * The shared instance. The static block creates it before the descriptor, and the descriptor
     * receives it.
     */
    public static final JournalPageDtoSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        JournalPageDto value = (JournalPageDto) obj;
        SerialDescriptor serialDesc = JournalPageDtoSerializer.descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        Lazy[] kSerializerArr = JournalPageDto.childSerializers;
        String str = value.pageId;
        String str2 = value.paperStyle;
        // Element indices here must match the addElement order in the static block, or values land
        // in the wrong fields.
        output.encodeStringElement(serialDesc, 0, str);
        output.encodeStringElement(serialDesc, 1, value.bookId);
        output.encodeStringElement(serialDesc, 2, value.templateId);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // name, badgeId, backgroundId and paperStyle go through nullable element calls, so null
        // values are allowed there. The other strings use encodeStringElement.
        output.encodeNullableSerializableElement(serialDesc, 3, stringSerializer, value.name);
        output.encodeLongElement(serialDesc, 4, value.observedAt);
        output.encodeStringElement(serialDesc, 5, value.timezone);
        // tags, customTags and slots use the lazily created serializer at the same index of
        // JournalPageDto.childSerializers, and getValue creates each one on first use.
        output.encodeSerializableElement(serialDesc, 6, (KSerializer) kSerializerArr[6].getValue(), value.tags);
        output.encodeSerializableElement(serialDesc, 7, (KSerializer) kSerializerArr[7].getValue(), value.customTags);
        output.encodeNullableSerializableElement(serialDesc, 8, stringSerializer, value.badgeId);
        output.encodeNullableSerializableElement(serialDesc, 9, stringSerializer, value.backgroundId);
        // paperStyle is optional and only written when it is set or defaults are encoded
        if ((output.shouldEncodeElementDefault(serialDesc)) || str2 != null) {
            output.encodeNullableSerializableElement(serialDesc, 10, stringSerializer, str2);
        }
        output.encodeSerializableElement(serialDesc, 11, (KSerializer) kSerializerArr[11].getValue(), value.slots);
        output.encodeLongElement(serialDesc, 12, value.createdAt);
        output.encodeLongElement(serialDesc, 13, value.updatedAt);
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] kSerializerArr = JournalPageDto.childSerializers;
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, NullableSerializers.nullable(stringSerializer), LongSerializer.INSTANCE, stringSerializer, (KSerializer) kSerializerArr[6].getValue(), (KSerializer) kSerializerArr[7].getValue(), NullableSerializers.nullable(stringSerializer), NullableSerializers.nullable(stringSerializer), NullableSerializers.nullable(stringSerializer), (KSerializer) kSerializerArr[11].getValue(), LongSerializer.INSTANCE, LongSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        int i;
        int i2;
        SerialDescriptor serialDesc = JournalPageDtoSerializer.descriptor;
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        Lazy[] kSerializerArr = JournalPageDto.childSerializers;
        List list = null;
        List list2 = null;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str9 = null;
        Map map = null;
        long j = 0;
        long j2 = 0;
        // i3 is the seen mask: index n sets bit 1 << n. Reading only pageId and observedAt gives 1
        // | 16 = 17, and reading all fourteen gives 16383.
        int i3 = 0;
        boolean z = true;
        long j3 = 0;
        while (z) {
            int decodeElementIndex = input.decodeElementIndex(serialDesc);
            switch (decodeElementIndex) {
                case -1:
                    z = false;
                    break;
                case 0:
                    str = input.decodeStringElement(serialDesc, 0);
                    i = i3 | 1;
                    i3 = i;
                    break;
                case 1:
                    str2 = input.decodeStringElement(serialDesc, 1);
                    i = i3 | 2;
                    i3 = i;
                    break;
                case 2:
                    str3 = input.decodeStringElement(serialDesc, 2);
                    i = i3 | 4;
                    i3 = i;
                    break;
                case 3:
                    str4 = (String) input.decodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, str4);
                    i = i3 | 8;
                    i3 = i;
                    break;
                case 4:
                    j3 = input.decodeLongElement(serialDesc, 4);
                    i = i3 | 16;
                    i3 = i;
                    break;
                case 5:
                    str5 = input.decodeStringElement(serialDesc, 5);
                    i = i3 | 32;
                    i3 = i;
                    break;
                case 6:
                    list = (List) input.decodeSerializableElement(serialDesc, 6, (KSerializer) kSerializerArr[6].getValue(), list);
                    i = i3 | 64;
                    i3 = i;
                    break;
                case 7:
                    list2 = (List) input.decodeSerializableElement(serialDesc, 7, (KSerializer) kSerializerArr[7].getValue(), list2);
                    i = i3 | 128;
                    i3 = i;
                    break;
                case 8:
                    str6 = (String) input.decodeNullableSerializableElement(serialDesc, 8, StringSerializer.INSTANCE, str6);
                    i = i3 | 256;
                    i3 = i;
                    break;
                case 9:
                    str7 = (String) input.decodeNullableSerializableElement(serialDesc, 9, StringSerializer.INSTANCE, str7);
                    i = i3 | 512;
                    i3 = i;
                    break;
                case 10:
                    str9 = (String) input.decodeNullableSerializableElement(serialDesc, 10, StringSerializer.INSTANCE, str9);
                    i = i3 | 1024;
                    i3 = i;
                    break;
                case 11:
                    map = (Map) input.decodeSerializableElement(serialDesc, 11, (KSerializer) kSerializerArr[11].getValue(), map);
                    i = i3 | 2048;
                    i3 = i;
                    break;
                case 12:
                    j = input.decodeLongElement(serialDesc, 12);
                    i = i3 | 4096;
                    i3 = i;
                    break;
                case 13:
                    j2 = input.decodeLongElement(serialDesc, 13);
                    i2 = 8192;
                    i = i3 | i2;
                    i3 = i;
                    break;
                // Any index outside 0 to 13 goes to SerializerErrors.throwUnknownField, and the
                // null return follows that call.
                default:
                    SerializerErrors.throwUnknownField(decodeElementIndex);
                    return null;
            }
        }
        input.endStructure(serialDesc);
        // The mask goes first so the constructor can tell which elements were present.
        return new JournalPageDto(i3, str, str2, str3, str4, j3, str5, list, list2, str6, str7, str9, map, j, j2);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // Builds the descriptor with 14 elements. Only paperStyle is marked optional (true), which
        // is why serialize may skip index 10, and name is still marked required even though it is
        // nullable.
        JournalPageDtoSerializer journalPageDtoSerializer = new JournalPageDtoSerializer();
        INSTANCE = journalPageDtoSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.journal.JournalPageDto", journalPageDtoSerializer, 14);
        pluginGeneratedSerialDescriptor.addElement("pageId", false);
        pluginGeneratedSerialDescriptor.addElement("bookId", false);
        pluginGeneratedSerialDescriptor.addElement("templateId", false);
        pluginGeneratedSerialDescriptor.addElement("name", false);
        pluginGeneratedSerialDescriptor.addElement("observedAt", false);
        pluginGeneratedSerialDescriptor.addElement("timezone", false);
        pluginGeneratedSerialDescriptor.addElement("tags", false);
        pluginGeneratedSerialDescriptor.addElement("customTags", false);
        pluginGeneratedSerialDescriptor.addElement("badgeId", false);
        pluginGeneratedSerialDescriptor.addElement("backgroundId", false);
        pluginGeneratedSerialDescriptor.addElement("paperStyle", true);
        pluginGeneratedSerialDescriptor.addElement("slots", false);
        pluginGeneratedSerialDescriptor.addElement("createdAt", false);
        pluginGeneratedSerialDescriptor.addElement("updatedAt", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }
}
