/*
 * Converts ControlPacket to and from a structure with one required element, exposure, encoded by
 * ExposureSerializer. Serialization always writes that element. Deserialization reads until the
 * decoder reports -1 and marks the element as seen.
 */
package unnamed;

public final class IoTExposureControlV1CmdSerializer implements GeneratedSerializer {
   public static final IoTExposureControlV1CmdSerializer INSTANCE = new IoTExposureControlV1CmdSerializer();
   private static final SerialDescriptor descriptor;

   @Override
   public final void serialize(Encoder encoder, Object value) {
      ControlPacket packet = (ControlPacket)value;
      SerialDescriptor descriptor = IoTExposureControlV1CmdSerializer.descriptor;
      CompositeEncoder output = encoder.beginStructure(descriptor);
      output.encodeSerializableElement(descriptor, 0, ExposureSerializer.INSTANCE, packet.payload);
      output.endStructure(descriptor);
   }

   @Override
   public final KSerializer[] childSerializers() {
      return new KSerializer[]{ExposureSerializer.INSTANCE};
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = IoTExposureControlV1CmdSerializer.descriptor;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      boolean decoding = true;
      int seenFields = 0;
      Exposure exposure = null;

      while(decoding) {
         int index = input.decodeElementIndex(descriptor);
         if (index != -1) {
            if (index == 0) {
               exposure = (Exposure)input.decodeSerializableElement(descriptor, 0, ExposureSerializer.INSTANCE, exposure);
               // Plain assignment works here because only bit 1 exists; a repeated element leaves
               // the mask at 1.
               seenFields = 1;
               continue;
            }

            // Any index other than 0 is reported, and the method returns null without ending the
            // structure.
            SerializationErrors.reportUnknownField(index);
            return null;
         }

         decoding = false;
      }

      input.endStructure(descriptor);
      // If the exposure element never arrived, the mask stays 0 and exposure stays null.
      return new ControlPacket(seenFields, exposure);
   }

   static {
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTExposureControlV1CMD", INSTANCE, 1);
      serialDescriptor.addElement("exposure", false);
      descriptor = serialDescriptor;
   }
}
