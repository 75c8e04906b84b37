/*
 * Serializer for ReportCommunityCollectionRequest, which has two elements: a long id at index 0
 * and a reason list at index 1. The reason serializer comes lazily from slot 1 of the request
 * class's serializers table. The static block builds the layout once, and serialize, deserialize
 * and getDescriptor all share it. Decoding loops over element indices until -1 and records the
 * fields that arrived in a bitmask that goes to the request constructor.
 */
package unnamed;

import java.util.List;

public final class ReportCommunityCollectionRequestSerializer implements GeneratedValueSerializer {
   public static final ReportCommunityCollectionRequestSerializer INSTANCE;
   private static final SerialLayout descriptor;

   static {
      ReportCommunityCollectionRequestSerializer instance = new ReportCommunityCollectionRequestSerializer();
      INSTANCE = instance;
      // The 2 is the element count. Elements are added in index order, so id is 0 and reason is 1,
      // matching the indices used below.
      GeneratedSerialLayout layout = new GeneratedSerialLayout("com.melsatra.sdk.http.api.moments.ReportCommunityCollectionRequest", instance, 2);
      layout.addElement("id", false);
      layout.addElement("reason", false);
      descriptor = layout;
   }

   @Override
   public final void serialize(ValueEncoder encoder, Object obj2) {
      ReportCommunityCollectionRequest value = (ReportCommunityCollectionRequest)obj2;
      value.getClass();
      SerialLayout serialDesc = descriptor;
      StructureEncoder output = encoder.beginStructure(serialDesc);
      LazyValue[] children = ReportCommunityCollectionRequest.serializers;
      output.encodeLong(serialDesc, 0, value.id);
      // The id is written as a primitive long, so only slot 1 of the serializers table is read.
      output.encodeElement(serialDesc, 1, (ValueSerializer)children[1].getValue(), value.reason);
      output.endStructure(serialDesc);
   }

   @Override
   public final ValueSerializer[] childSerializers() {
      LazyValue[] children = ReportCommunityCollectionRequest.serializers;
      // The order must match the layout indices: the long serializer for id first, then the reason
      // serializer.
      return new ValueSerializer[] { LongValueSerializer.INSTANCE, (ValueSerializer)children[1].getValue() };
   }

   @Override
   public final Object deserialize(ValueDecoder decoder) {
      SerialLayout thisDesc = descriptor;
      StructureDecoder output = decoder.beginStructure(thisDesc);
      LazyValue[] children = ReportCommunityCollectionRequest.serializers;
      boolean decodeSeq = true;

      long id = 0L;
      int seenFields = 0;
      List reason = null;

      while (decodeSeq) {
         int index = output.decodeElementIndex(thisDesc);
         // -1 ends the loop. Fields may arrive in any order, and a repeated field overwrites the
         // earlier value; reason is passed back as the previous value.
         if (index != -1) {
            if (index != 0) {
               if (index == 1) {
                  reason = (List)output.decodeElement(thisDesc, 1, (ValueSerializer)children[1].getValue(), reason);
                  // Bit 1 marks id and bit 2 marks reason. For example, input holding only reason
                  // yields seenFields 2.
                  seenFields |= 2;
               } else {
                  // Any index other than -1, 0 or 1 is rejected here.
                  SerializationErrors.throwUnknownField(index);
                  return null;
               }
            } else {
               id = output.decodeLong(thisDesc, 0);
               seenFields |= 1;
            }
         } else {
            decodeSeq = false;
         }
      }

      output.endStructure(thisDesc);
      return new ReportCommunityCollectionRequest(seenFields, id, reason);
   }

   @Override
   public final SerialLayout getDescriptor() {
      return descriptor;
   }
}
