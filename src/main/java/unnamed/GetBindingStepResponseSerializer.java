/*
 * Converts ThingInfo to and from a six-element structure, using a descriptor built once when the
 * class loads. serialize writes each nullable element only when the encoder asks for defaults or
 * the value is non-null, but always writes the step element. deserialize takes elements in
 * whatever order the decoder yields them and records each index it sees as a bit. It passes that
 * mask, with the values, to the ThingInfo constructor.
 */
package unnamed;

public final class GetBindingStepResponseSerializer implements GeneratedSerializer {
   public static final GetBindingStepResponseSerializer INSTANCE = new GetBindingStepResponseSerializer();
   /**
    * Element indices 0 to 5 follow the order in which the static block registers the elements.
    */
   private static final SerialDescriptor descriptor;

   @Override
   public final void serialize(Encoder encoder, Object value) {
      ThingInfo response = (ThingInfo)value;
      String netvueSn = response.netvueSn;
      String addxSn = response.addxSn;
      SerialDescriptor descriptor = GetBindingStepResponseSerializer.descriptor;
      CompositeEncoder output = encoder.beginStructure(descriptor);
      // The step serializer comes lazily from ThingInfo's shared table at index 2. The other
      // elements use fixed serializer instances.
      KSerializerLike[] lazySerializers = ThingInfo.childSerializers;
      // Skipped when the value is null and the encoder does not request defaults, so a null addxSn
      // is then left out of the output.
      if (output.shouldEncodeElementDefault(descriptor) || addxSn != null) {
         output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, addxSn);
      }

      if (output.shouldEncodeElementDefault(descriptor) || netvueSn != null) {
         output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, netvueSn);
      }

      KSerializer stepSerializer = (KSerializer)lazySerializers[2].getValue();
      BindingStep type = response.type;
      ErrorInfo extras = response.extras;
      DiscoveryInfo settings = response.settings;
      PairInfo options = response.options;
      // Step is written unconditionally, matching its registration as a required element.
      output.encodeSerializableElement(descriptor, 2, stepSerializer, type);
      if (output.shouldEncodeElementDefault(descriptor) || options != null) {
         output.encodeNullableSerializableElement(descriptor, 3, PairInfoSerializer.INSTANCE, options);
      }

      if (output.shouldEncodeElementDefault(descriptor) || settings != null) {
         output.encodeNullableSerializableElement(descriptor, 4, DiscoveryInfoSerializer.INSTANCE, settings);
      }

      if (output.shouldEncodeElementDefault(descriptor) || extras != null) {
         output.encodeNullableSerializableElement(descriptor, 5, ErrorInfoSerializer.INSTANCE, extras);
      }

      output.endStructure(descriptor);
   }

   @Override
   public final KSerializer[] childSerializers() {
      KSerializerLike[] lazySerializers = ThingInfo.childSerializers;
      // The array order must match the element indices: a nullable string twice, the step
      // serializer, then the nullable pair, discovery and error serializers.
      KSerializer[] serializers = new KSerializer[6];
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[0] = NullableSerializer2.nullable(stringSerializer);
      serializers[1] = NullableSerializer2.nullable(stringSerializer);
      serializers[2] = (KSerializer)lazySerializers[2].getValue();
      serializers[3] = NullableSerializer2.nullable(PairInfoSerializer.INSTANCE);
      serializers[4] = NullableSerializer2.nullable(DiscoveryInfoSerializer.INSTANCE);
      serializers[5] = NullableSerializer2.nullable(ErrorInfoSerializer.INSTANCE);
      return serializers;
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = GetBindingStepResponseSerializer.descriptor;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      KSerializerLike[] lazySerializers = ThingInfo.childSerializers;
      boolean decoding = true;
      // Bit i is set when element i is read. For input holding only step and error, the mask is 4
      // | 32 = 36.
      int seenFields = 0;
      String addxSn = null;
      String netvueSn = null;
      BindingStep step = null;
      PairInfo pair = null;
      DiscoveryInfo discovery = null;
      ErrorInfo error = null;

      while(decoding) {
         // An index of -1 means no elements remain.
         int index = input.decodeElementIndex(descriptor);
         switch (index) {
            case -1:
               decoding = false;
               continue;
            case 0:
               addxSn = (String)input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, addxSn);
               seenFields |= 1;
               continue;
            case 1:
               netvueSn = (String)input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, netvueSn);
               seenFields |= 2;
               continue;
            case 2:
               step = (BindingStep)input.decodeSerializableElement(descriptor, 2, (KSerializer)lazySerializers[2].getValue(), step);
               seenFields |= 4;
               continue;
            case 3:
               pair = (PairInfo)input.decodeNullableSerializableElement(descriptor, 3, PairInfoSerializer.INSTANCE, pair);
               seenFields |= 8;
               continue;
            case 4:
               discovery = (DiscoveryInfo)input.decodeNullableSerializableElement(descriptor, 4, DiscoveryInfoSerializer.INSTANCE, discovery);
               seenFields |= 16;
               continue;
            case 5:
               error = (ErrorInfo)input.decodeNullableSerializableElement(descriptor, 5, ErrorInfoSerializer.INSTANCE, error);
               seenFields |= 32;
               continue;
            default:
               // An index outside 0 to 5 is reported, and the method returns null without ending
               // the structure.
               SerializationErrors.reportUnknownField(index);
               return null;
         }
      }

      // Reached only after a normal end of elements.
      input.endStructure(descriptor);
      return new ThingInfo(seenFields, addxSn, netvueSn, step, pair, discovery, error);
   }

   static {
      // The second argument of addElement marks an element as optional; step alone is required.
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.manager.GetBindingStepResponse", INSTANCE, 6);
      serialDescriptor.addElement("addxSn", true);
      serialDescriptor.addElement("netvueSn", true);
      serialDescriptor.addElement("step", false);
      serialDescriptor.addElement("pair", true);
      serialDescriptor.addElement("discovery", true);
      serialDescriptor.addElement("error", true);
      descriptor = serialDescriptor;
   }
}
