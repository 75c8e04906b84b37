/*
 * Writes a Days value as a structure with one int element, index 0, holding its day count, and
 * reads it back from the same shape. Both directions fetch one descriptor that is created lazily
 * and shared through the static holder, and INSTANCE lets callers reuse a single serializer.
 */
package unnamed;

import kotlin.Unit;

public final class DaysSerializer implements KSerializer {
    public static final DaysSerializer INSTANCE = new DaysSerializer();
    public static final KSerializerLike descriptorLazy = LazyFactory2.lazy(LazyMode.PUBLICATION, DescriptorInit.INSTANCE);

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        Days value = (Days) obj;
        SerialDescriptor desc = getDescriptor();
        CompositeEncoder output = encoder.beginStructure(desc);
        SerialDescriptor desc2 = INSTANCE.getDescriptor();
        output.encodeIntElement(0, value.days, desc2);
        output.endStructure(desc);
    }

    @Override
    public final Object deserialize(Decoder input) {
        SerialDescriptor desc = this.getDescriptor();
        CompositeDecoder decoder = input.beginStructure(desc);
        int index;
        boolean flag = false;
        int daysValue = 0;

        // Reads element indexes until the decoder reports -1; a repeated index 0 just overwrites
        // daysValue with the later value.
        while(true) {
            index = decoder.decodeElementIndex(getDescriptor());
            if (index == -1) {
                break;
            }

            if (index != 0) {
                UnknownFieldThrower.throwUnknownField(index);
                throw null;
            }

            daysValue = decoder.decodeIntElement(getDescriptor(), 0);
            flag = true;
        }

        Unit unit = Unit.INSTANCE;
        decoder.endStructure(desc);
        // flag stays false when the input had no index 0, e.g. an empty object, which raises
        // MissingFieldException naming "days".
        if (flag) {
            return new Days(daysValue);
        } else {
            throw new MissingFieldException("days", getDescriptor().getSerialName());
        }
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return (SerialDescriptor) descriptorLazy.getValue();
    }
}
