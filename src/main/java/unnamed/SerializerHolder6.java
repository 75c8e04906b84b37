/*
 * Abstract serializable base exposing a companion and a serializer created lazily from
 * DescriptorSupplier.
 */
package unnamed;

@SerialModel
public abstract class SerializerHolder6 {

    public static final SerializerHolder6Companion Companion = new SerializerHolder6Companion();

    public static final LazyValue serializer = LazyFactory2.create(LazyMode.PUBLICATION, new DescriptorSupplier(14));
}
