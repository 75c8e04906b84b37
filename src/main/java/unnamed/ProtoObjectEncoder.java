/*
 * Singleton encoder whose static block builds three protobuf field descriptors tagged 1, 2 and 3,
 * each with default int encoding, and keeps none of them.
 */
package unnamed;

public final class ProtoObjectEncoder implements Encoder2 {
   public static final ProtoObjectEncoder INSTANCE = new ProtoObjectEncoder();

   static {
      Class<ProtobufField> fieldType1 = ProtobufField.class;
      IntEncoding encoding1 = IntEncoding.DEFAULT;
      FieldDescriptors.build(FieldDescriptors.property(fieldType1, new FieldTag(1, encoding1)));
      Class<ProtobufField> fieldType2 = ProtobufField.class;
      IntEncoding encoding2 = IntEncoding.DEFAULT;
      FieldDescriptors.build(FieldDescriptors.property(fieldType2, new FieldTag(2, encoding2)));
      Class<ProtobufField> fieldType3 = ProtobufField.class;
      IntEncoding encoding3 = IntEncoding.DEFAULT;
      FieldDescriptors.build(FieldDescriptors.property(fieldType3, new FieldTag(3, encoding3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      if (value == null) {
         EncoderContext encoderContext = (EncoderContext) context;
         throw null;
      }
      throw new ClassCastException();
   }
}
