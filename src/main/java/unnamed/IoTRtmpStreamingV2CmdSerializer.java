/*
 * kotlinx serializer for the RTMP streaming command, whose three elements (token, username and
 * rtmpStreaming) are all marked required. serialize writes them in index order. deserialize
 * accepts them in any order, records each one in a bitmask, and passes the values and the mask to
 * the RtmpStreamingCmd constructor.
 */
package unnamed;

public final class IoTRtmpStreamingV2CmdSerializer implements GeneratedSerializer {
   public static final IoTRtmpStreamingV2CmdSerializer INSTANCE;
   private static final SerialDescriptor descriptor;

   static {
      IoTRtmpStreamingV2CmdSerializer serializer = new IoTRtmpStreamingV2CmdSerializer();
      INSTANCE = serializer;
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTRTMPStreamingV2CMD", serializer, 3);
      // The false argument marks the element as not optional; the index of each element is its
      // order here, 0 to 2.
      generatedDescriptor.addElement("token", false);
      generatedDescriptor.addElement("username", false);
      generatedDescriptor.addElement("rtmpStreaming", false);
      descriptor = generatedDescriptor;
   }

   public final void serialize(Encoder encoder, Object value) {
      RtmpStreamingCmd cmd = (RtmpStreamingCmd)value;
      // Forces a NullPointerException for a null command before anything is written.
      cmd.getClass();
      SerialDescriptor serialDescriptor = this.getDescriptor();
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      composite.encodeStringElement(serialDescriptor, 0, cmd.token);
      composite.encodeStringElement(serialDescriptor, 1, cmd.username);
      composite.encodeSerializableElement(serialDescriptor, 2, RtmpStreamControlDataSerializer.INSTANCE, cmd.rtmpStreaming);
      composite.endStructure(serialDescriptor);
   }

   public final KSerializer[] childSerializers() {
      KSerializer[] serializers = new KSerializer[3];
      // Slot indexes must match the descriptor: two string serializers for token and username,
      // then the nested control-data serializer.
      serializers[1] = serializers[0] = StringSerializer.INSTANCE;
      serializers[2] = RtmpStreamControlDataSerializer.INSTANCE;
      return serializers;
   }

   public final Object deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = this.getDescriptor();
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      int decoding = 1;
      int seen = 0;
      String token = null;
      String username = null;
      RtmpStreamControlData rtmpStreaming = null;

      while(decoding != 0) {
         int index = composite.decodeElementIndex(serialDescriptor);
         // -1 means the decoder has no more elements, which ends the loop.
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     // Any index other than 0, 1 or 2 throws here; the return is never reached.
                     SerializationErrors.throwUnknownIndex(index);
                     return null;
                  }

                  // The previous value is passed in so that a repeated element is decoded against
                  // what was read before.
                  rtmpStreaming = (RtmpStreamControlData)composite.decodeSerializableElement(serialDescriptor, 2, RtmpStreamControlDataSerializer.INSTANCE, rtmpStreaming);
                  // Bits 1, 2 and 4 mark indexes 0, 1 and 2, so reading all three elements gives a
                  // mask of 7.
                  seen |= 4;
               } else {
                  username = composite.decodeStringElement(serialDescriptor, 1);
                  seen |= 2;
               }
            } else {
               token = composite.decodeStringElement(serialDescriptor, 0);
               seen |= 1;
            }
         } else {
            decoding = 0;
         }
      }

      composite.endStructure(serialDescriptor);
      return new RtmpStreamingCmd(seen, token, username, rtmpStreaming);
   }

   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
