/*
 * On class initialization, the singleton builds descriptors for numbers 1 to 4 on
 * ComputedDataModel, all with EncodingPolicy.DEFAULT.
 */
package unnamed;

/** An {@link EncoderConfig2} that registers four field descriptors; encoding any value fails. */
public final class RvcEncoder6 implements EncoderConfig2 {

  public static final RvcEncoder6 INSTANCE = new RvcEncoder6();

  static {
    FieldDescriptors.build(
        FieldDescriptors.withProperty(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
    FieldDescriptors.build(
        FieldDescriptors.withProperty(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
    FieldDescriptors.build(
        FieldDescriptors.withProperty(ComputedDataModel.class, new EncoderConfig(3, EncodingPolicy.DEFAULT)));
    FieldDescriptors.build(
        FieldDescriptors.withProperty(ComputedDataModel.class, new EncoderConfig(4, EncodingPolicy.DEFAULT)));
  }

  @Override
  public void encode(Object model, Object output) {
    // A null model throws NullPointerException through throw null, and any other model throws
    // ClassCastException, so encode never returns normally.
    if (model == null) {
      EncoderContext context = (EncoderContext) output;
      throw null;
    }
    throw new ClassCastException();
  }
}
