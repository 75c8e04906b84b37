/*
 * Decodes a collection through a fixed sequence of calls. Subclasses supply a mutable builder and
 * per-element hooks, and decodeFrom opens the structure, decodes each reported element into the
 * builder, closes the structure and converts the builder with build.
 */
package unnamed;

import java.util.Iterator;

public abstract class CollectionSerializer implements KSerializer {
    public abstract Object build(Object collection);

    public abstract Object copy(Object collection);

    public abstract void decodeElement(CompositeDecoder compositeDecoder, int index, Object collection);

    public abstract Iterator iterator(Object collection);

    public abstract Object newBuilder();

    public abstract int size(Object collection);

    public abstract int startIndex(Object collection);

    @Override
    public Object deserialize(final Decoder decoder) {
        return decodeFrom(decoder);
    }

    public final Object decodeFrom(final Decoder decoder) {
        Object builder = newBuilder();
        int startIndex = startIndex(builder);
        CompositeDecoder beginStructure = decoder.beginStructure(getDescriptor());
        while (true) {
            int decodeElementIndex = beginStructure.decodeElementIndex(getDescriptor());
            if (decodeElementIndex == -1) {
                break;
            }
            // Each decoder index is shifted by the builder's startIndex before decodeElement sees
            // it, and an index of -1 ends the loop.
            decodeElement(beginStructure, startIndex + decodeElementIndex, builder);
        }
        beginStructure.endStructure(getDescriptor());
        return build(builder);
    }
}
