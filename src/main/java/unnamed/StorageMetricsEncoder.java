/*
 * Writes a DelegateHolder as a single field named storageMetrics, given field number 1 through a
 * ProtoField property, by handing the holder's delegate to the encoder context.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class StorageMetricsEncoder implements Encoder2 {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final FieldDescriptor storageMetricsDescriptor;

    static {
        SwitchableHolder builder = SwitchableHolder.createDefault();
        builder.tag = 1;
        HashMap properties = PropertyMaps.propertyMap(ProtoField.class, builder.build());
        storageMetricsDescriptor = new FieldDescriptor("storageMetrics", PropertyMaps.unmodifiable(properties));
    }

    @Override
    public final void encode(Object value, Object ctx) throws IOException {
        // value must be a DelegateHolder and ctx an EncoderContext; any other type fails with
        // ClassCastException.
        DelegateHolder holder = (DelegateHolder) value;
        ((EncoderContext) ctx).add(storageMetricsDescriptor, holder.delegate);
    }
}
