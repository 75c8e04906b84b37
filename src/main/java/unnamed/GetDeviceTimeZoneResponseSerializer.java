/*
 * Converts OptionalSettings2 to and from a three-element structure: a nullable string, a nullable
 * int and a nullable boolean. Each element is written only when it is present or when the encoder
 * wants defaults. Reading builds a bit mask of the elements seen.
 */
package unnamed;

public final class GetDeviceTimeZoneResponseSerializer implements GeneratedSerializer {
   public static final GetDeviceTimeZoneResponseSerializer INSTANCE = new GetDeviceTimeZoneResponseSerializer();
   private static final SerialDescriptor descriptor;

   @Override
   public final void serialize(Encoder encoder, Object value) {
      // The name field becomes element 0, count element 1 and enabled element 2. The descriptor
      // names these timezoneName, timezone and summerTime.
      OptionalSettings2 response = (OptionalSettings2)value;
      Boolean enabled = response.enabled;
      Integer count = response.count;
      String name = response.name;
      SerialDescriptor descriptor = GetDeviceTimeZoneResponseSerializer.descriptor;
      CompositeEncoder output = encoder.beginStructure(descriptor);
      // A null value is left out unless shouldEncodeElementDefault returns true.
      if (output.shouldEncodeElementDefault(descriptor) || name != null) {
         output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, name);
      }

      if (output.shouldEncodeElementDefault(descriptor) || count != null) {
         output.encodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, count);
      }

      if (output.shouldEncodeElementDefault(descriptor) || enabled != null) {
         output.encodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE, enabled);
      }

      output.endStructure(descriptor);
   }

   @Override
   public final KSerializer[] childSerializers() {
      return new KSerializer[]{NullableSerializer2.nullable(StringSerializer.INSTANCE), NullableSerializer2.nullable(IntSerializer.INSTANCE), NullableSerializer2.nullable(BooleanSerializer.INSTANCE)};
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = GetDeviceTimeZoneResponseSerializer.descriptor;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      boolean decoding = true;
      // Bits 1, 2 and 4 mark elements 0, 1 and 2, so reading only timezone leaves the mask at 2.
      int seenFields = 0;
      String timezoneName = null;
      Integer timezone = null;
      Boolean summerTime = null;

      while(decoding) {
         int index = input.decodeElementIndex(descriptor);
         // The nested checks act as a switch: -1 ends the loop, 0 to 2 decode an element, and any
         // other index is reported and returns null.
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     SerializationErrors.reportUnknownField(index);
                     return null;
                  } else {
                     summerTime = (Boolean)input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE, summerTime);
                     seenFields |= 4;
                  }
               } else {
                  timezone = (Integer)input.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, timezone);
                  seenFields |= 2;
               }
            } else {
               timezoneName = (String)input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, timezoneName);
               seenFields |= 1;
            }
         } else {
            decoding = false;
         }
      }

      input.endStructure(descriptor);
      // The constructor takes the values in reverse element order: summerTime, timezone, then
      // timezoneName.
      return new OptionalSettings2(seenFields, summerTime, timezone, timezoneName);
   }

   static {
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.GetDeviceTimeZoneResponse", INSTANCE, 3);
      // All three elements are optional.
      serialDescriptor.addElement("timezoneName", true);
      serialDescriptor.addElement("timezone", true);
      serialDescriptor.addElement("summerTime", true);
      descriptor = serialDescriptor;
   }
}
