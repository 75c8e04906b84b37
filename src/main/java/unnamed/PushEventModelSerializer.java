/*
 * kotlinx.serialization serializer for PushEventModel with two elements, an int codec at index 0
 * and a PushMessage content at index 1. deserialize loops on decodeElementIndex, records in
 * bit_flags which elements arrived and hands that mask to PushEventModel's mask-taking
 * constructor. serialize writes both elements in index order. The content serializer comes from
 * PushEventModel's lazily created child serializer array.
 */
package unnamed;

public final class PushEventModelSerializer implements GeneratedSerializer {
   public static final PushEventModelSerializer INSTANCE = new PushEventModelSerializer();
   private static final SerialDescriptor descriptor;

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeDecoder decoder2 = decoder.beginStructure(descriptor);
      Lazy[] childSerializers = PushEventModel.cachedChildSerializers;
      int bit_flags = 0;
      int codec_field = 0;
      PushMessage content_field = null;

      boolean read;
      for(read = true; read;) {
         // Elements may arrive in any order; -1 ends the structure, and any index other than 0 or
         // 1 is an unknown field that throws.
         int index = decoder2.decodeElementIndex(descriptor);
         switch(index) {
         case -1:
            read = false;
            break;
         case 0:
            codec_field = decoder2.decodeIntElement(descriptor, 0);
            // Bit 0 marks codec and bit 1 marks content; reading only codec leaves a mask of 1,
            // which the model constructor receives.
            bit_flags |= 1;
            break;
         case 1:
            // The content decoded so far is passed in, so a repeated element can be merged into
            // it.
            content_field = (PushMessage)decoder2.decodeSerializableElement(descriptor, 1, (KSerializer)childSerializers[1].getValue(), content_field);
            bit_flags |= 2;
            break;
         default:
            FieldErrors.throwUnknownField(index);
            return null;
         }
      }

      // Closes the structure only after the loop has seen -1, letting the decoder finish reading
      // the object.
      decoder2.endStructure(descriptor);
      return new PushEventModel(bit_flags, codec_field, content_field);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final KSerializer[] childSerializers() {
      Lazy[] childSerializers = PushEventModel.cachedChildSerializers;
      return new KSerializer[]{IntSerializer.INSTANCE, (KSerializer)childSerializers[1].getValue()};
   }

   @Override
   public final void serialize(Encoder encoder, Object value) {
      PushEventModel model = (PushEventModel)value;
      SerialDescriptor descriptor = this.getDescriptor();
      CompositeEncoder encoder2 = encoder.beginStructure(descriptor);
      Lazy[] childSerializers = PushEventModel.cachedChildSerializers;
      encoder2.encodeIntElement(descriptor, 0, model.codec);
      encoder2.encodeSerializableElement(descriptor, 1, (KSerializer)childSerializers[1].getValue(), model.content);
      encoder2.endStructure(descriptor);
   }

   static {
      // The serial name and element names form the wire contract, and the element order must match
      // indices 0 and 1 used in serialize and deserialize.
      PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.flutter.push.PrileVexSDKPushEventModel", INSTANCE, 2);
      pluginDescriptor.addElement("codec", false);
      pluginDescriptor.addElement("content", false);
      descriptor = pluginDescriptor;
   }
}
