/*
 * Reads and writes StoryMomentsHttpModel as two elements, index 0 startKey and index 1 moments,
 * described once in a static descriptor. Writing and reading use the same indexes, and moments
 * always goes through the model's childSerializers[1]. The descriptor order and the methods a(),
 * b() and c() must therefore stay in step.
 */
package unnamed;

import java.util.List;

public final class StoryMomentsHttpModelSerializer implements rq5 {
    public static final StoryMomentsHttpModelSerializer INSTANCE = new StoryMomentsHttpModelSerializer();
    private static final hka descriptor;

    static {
        fh9 builder = new fh9("com.melsatra.sdk.http.api.story.StoryMomentsHttpModel", INSTANCE, 2);
        builder.k("startKey", true);
        builder.k("moments", false);
        descriptor = builder;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        StoryMomentsHttpModel model = (StoryMomentsHttpModel) value;
        String startKey = model.startKey;
        hka descriptor = StoryMomentsHttpModelSerializer.descriptor;
        rq2 output = encoder.c(descriptor);
        hh7[] childSerializers = StoryMomentsHttpModel.childSerializers;
        // startKey is written only when it is non-null or output.f(descriptor) returns true;
        // otherwise a null key is left out.
        if (output.f(descriptor) || startKey != null) {
            output.A(descriptor, 0, z9b.a, startKey);
        }
        output.p(descriptor, 1, (xa7) childSerializers[1].getValue(), model.moments);
        output.a(descriptor);
    }

    @Override
    public final xa7[] b() {
        hh7[] childSerializers = StoryMomentsHttpModel.childSerializers;
        // Element serializers in index order: startKey through pud.d, and moments from the model's
        // table.
        return new xa7[]{pud.d(z9b.a), (xa7) childSerializers[1].getValue()};
    }

    @Override
    public final Object c(z73 decoder) {
        hka descriptor = StoryMomentsHttpModelSerializer.descriptor;
        qq2 input = decoder.c(descriptor);
        hh7[] childSerializers = StoryMomentsHttpModel.childSerializers;
        int reading = 1;
        int mask = 0;
        String startKey = null;
        List moments = null;
        while (reading != 0) {
            // Index -1 ends the loop. Each index read sets its bit in mask, 1 for startKey and 2
            // for moments, and an unknown index stops decoding with null.
            int index = input.j(descriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        moments = (List) input.q(descriptor, 1, (xa7) childSerializers[1].getValue(), moments);
                        mask |= 2;
                        continue;
                    }
                    SerializationErrors.unknownIndex(index);
                    return null;
                }
                startKey = (String) input.w(descriptor, 0, z9b.a, startKey);
                mask |= 1;
                continue;
            }
            reading = 0;
        }
        input.a(descriptor);
        // mask tells the model constructor which fields arrived; for example, input with only
        // moments yields mask 2 and startKey null.
        return new StoryMomentsHttpModel(mask, startKey, moments);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}
