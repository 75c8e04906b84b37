/*
 * Reads and writes a refresh-token response as a structure of two required strings: refreshToken
 * at index 0 and token at index 1. serialize writes them in index order. deserialize loops over
 * element indexes, records each field it sees in a bitmask, and passes the mask and values to the
 * response constructor, with null for any field that is absent.
 */
package unnamed;

public final class UserRefreshTokenResponseSerializer implements GeneratedSerializer {
   public static final UserRefreshTokenResponseSerializer INSTANCE = new UserRefreshTokenResponseSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // Declares two elements; the false flags mark both as not optional.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.users.UserRefreshTokenResponse", INSTANCE, 2);
      generatedDescriptor.addElement("refreshToken", false);
      generatedDescriptor.addElement("token", false);
      descriptor = generatedDescriptor;
   }

   @Override
   public final void serialize(Encoder encoder, Object value) {
      UserRefreshTokenResponse response = (UserRefreshTokenResponse) value;
      CompositeEncoder output = encoder.beginStructure(descriptor);
      output.encodeStringElement(descriptor, 0, response.refreshToken);
      output.encodeStringElement(descriptor, 1, response.token);
      output.endStructure(descriptor);
   }

   @Override
   public final KSerializer[] childSerializers() {
      KSerializer[] kSerializers = new KSerializer[2];
      // Both elements share the string serializer, listed in index order.
      kSerializers[1] = kSerializers[0] = StringSerializer.INSTANCE;
      return kSerializers;
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      CompositeDecoder input = decoder.beginStructure(descriptor);
      String field1 = null;
      int bitMask = 0;
      boolean reading = true;
      String field2 = null;
      while (reading) {
         int elementIndex = input.decodeElementIndex(descriptor);
         // Index -1 is the decoder's end marker and 0 is handled by the else-if, so this branch
         // only sees other indexes.
         if (elementIndex != -1 && elementIndex != 0) {
            if (elementIndex != 1) {
               // Any index other than 0, 1 or -1 aborts decoding.
               UnknownFields.throwUnknownFieldException(elementIndex);
               return null;
            }
            field2 = input.decodeStringElement(descriptor, 1);
            bitMask |= 2;
         } else if (elementIndex == 0) {
            field1 = input.decodeStringElement(descriptor, 0);
            bitMask |= 1;
         } else {
            reading = false;
         }
      }
      input.endStructure(descriptor);
      // Example: input holding only token ends with bitMask 2 and field1 still null.
      return new UserRefreshTokenResponse(bitMask, field1, field2);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
