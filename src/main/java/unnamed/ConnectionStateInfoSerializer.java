/*
 * Generated kotlinx.serialization serializer that writes and reads AgoraRtcConnectionStateInfo as
 * a structure of two nullable elements: state at index 0 and reason at index 1. Both element
 * serializers come from the model class's lazily created $childSerializers array. Every call
 * shares the descriptor built in the static block. Decoding records one bit per element seen and
 * hands that mask to the model's constructor, which decides what absent elements become.
 */
package unnamed;

public final class ConnectionStateInfoSerializer implements GeneratedSerializer {
   public static final ConnectionStateInfoSerializer INSTANCE = new ConnectionStateInfoSerializer();
   private static final SerialDescriptor descriptor;

   @Override
   public final void serialize(Encoder encoder, Object value) {
      AgoraRtcConnectionStateInfo self = (AgoraRtcConnectionStateInfo) value;
      RtcConnectionChangedReason reason = self.reason;
      ConnectionState3 state = self.state;
      SerialDescriptor serialDesc = descriptor;
      CompositeEncoder output = encoder.beginStructure(serialDesc);
      Lazy[] serializers = AgoraRtcConnectionStateInfo.$childSerializers;
      // A non-null state is always written. A null state is written only when the encoder's f
      // check on the descriptor returns true; the reason element below follows the same rule.
      if (output.f(serialDesc) || state != null) {
         output.encodeNullableSerializableElement(serialDesc, 0, (KSerializer) serializers[0].getValue(), state);
      }
      if (output.f(serialDesc) || reason != null) {
         output.encodeNullableSerializableElement(serialDesc, 1, (KSerializer) serializers[1].getValue(), reason);
      }
      output.endStructure(serialDesc);
   }

   @Override
   public final KSerializer[] childSerializers() {
      Lazy[] serializers = AgoraRtcConnectionStateInfo.$childSerializers;
      return new KSerializer[]{NullableSerializer2.nullable((KSerializer) serializers[0].getValue()), NullableSerializer2.nullable((KSerializer) serializers[1].getValue())};
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor serialDesc = descriptor;
      CompositeDecoder input = decoder.beginStructure(serialDesc);
      Lazy[] serializers = AgoraRtcConnectionStateInfo.$childSerializers;
      boolean readMore = true;
      int seenMask = 0;
      ConnectionState3 state = null;
      RtcConnectionChangedReason reason = null;

      while (readMore) {
         // decodeElementIndex returns -1 when the structure ends. Any index other than -1, 0 or 1
         // is passed to SerialErrors.throwUnknownField.
         int index = input.decodeElementIndex(serialDesc);
         switch (index) {
         case -1:
            readMore = false;
            break;
         case 0:
            state = (ConnectionState3) input.decodeNullableSerializableElement(serialDesc, 0, (KSerializer) serializers[0].getValue(), state);
            // Bit 1 marks state as read and bit 2 marks reason, so input holding only reason gives
            // seenMask 2. If an index repeats, the value decoded earlier is passed in as the
            // previous value.
            seenMask |= 1;
            break;
         case 1:
            reason = (RtcConnectionChangedReason) input.decodeNullableSerializableElement(serialDesc, 1, (KSerializer) serializers[1].getValue(), reason);
            seenMask |= 2;
            break;
         default:
            SerialErrors.throwUnknownField(index);
            return null;
         }
      }

      input.endStructure(serialDesc);
      return new AgoraRtcConnectionStateInfo(seenMask, state, reason);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      // The true flag on each addElement marks that element optional, so input may omit state or
      // reason.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.agora.rtc.AgoraRtcConnectionStateInfo", INSTANCE, 2);
      generatedDescriptor.addElement("state", true);
      generatedDescriptor.addElement("reason", true);
      descriptor = generatedDescriptor;
   }
}
