/*
 * Converts CommunityTopicPage to and from a structured encoding of three optional elements:
 * version, nextStartKey and topics. serialize writes an element only when it differs from its
 * default (null, null and the empty list), unless the encoder asks for defaults. deserialize
 * accepts elements in any order, sets one mask bit per element read, and gives the mask to the
 * page constructor, which decides how absent fields are filled. The static descriptor is shared by
 * both directions and fixes element names and indexes 0 to 2.
 */
package unnamed;

import java.util.List;

public final class CommunityTopicPageSerializer implements GeneratedSerializer {
   public static final CommunityTopicPageSerializer INSTANCE = new CommunityTopicPageSerializer();

   private static final SerialDescriptor descriptor;

   @Override
   public void serialize(Encoder encoder, Object value) {
      CommunityTopicPage page = (CommunityTopicPage) value;
      // Fails with a NullPointerException on a null value before any structure is begun.
      page.getClass();
      List topics = page.topics;
      String nextStartKey = page.nextStartKey;
      Long version = page.version;
      SerialDescriptor desc = descriptor;
      StructureEncoder output = encoder.beginStructure(desc);
      // Slot 2 of the page's shared array supplies the serializer for topics; childSerializers and
      // deserialize read the same slot.
      KSerializerLike[] serializers = CommunityTopicPage.childSerializers;
      if (output.shouldEncodeDefaults(desc) || version != null) {
         output.encodeNullableSerializableElement(desc, 0, LongSerializer.INSTANCE, version);
      }
      if (output.shouldEncodeDefaults(desc) || nextStartKey != null) {
         output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, nextStartKey);
      }
      // Uses equality with the empty list, so an empty list of any List implementation is also
      // skipped.
      if (output.shouldEncodeDefaults(desc) || !ObjectUtils.areEqual(topics, EmptyList.INSTANCE)) {
         output.encodeSerializableElement(desc, 2, (KSerializer) serializers[2].getValue(), topics);
      }
      output.endStructure(desc);
   }

   @Override
   public KSerializer[] childSerializers() {
      KSerializerLike[] serializers = CommunityTopicPage.childSerializers;
      // Order must match the descriptor indexes: version, nextStartKey, topics.
      return new KSerializer[]{NullableSerializer2.nullable(LongSerializer.INSTANCE), NullableSerializer2.nullable(StringSerializer.INSTANCE), (KSerializer) serializers[2].getValue()};
   }

   @Override
   public CommunityTopicPage deserialize(Decoder decoder) {
      SerialDescriptor desc = descriptor;
      CompositeDecoder dec = decoder.beginStructure(desc);
      KSerializerLike[] serializers = CommunityTopicPage.childSerializers;
      boolean reading = true;
      int index = 0;
      Long version = null;
      String nextStartKey = null;
      List topics = null;

      // Runs until decodeElementIndex returns -1, which marks the end of the structure.
      while (reading) {
         int field = dec.decodeElementIndex(desc);
         switch (field) {
            case -1:
               reading = false;
               break;
            case 0:
               version = (Long) dec.decodeNullableSerializableElement(desc, 0, LongSerializer.INSTANCE, version);
               // Example: input holding only topics leaves index at 4, so the constructor sees
               // version and nextStartKey as not present.
               index |= 1;
               break;
            case 1:
               nextStartKey = (String) dec.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, nextStartKey);
               index |= 2;
               break;
            case 2:
               topics = (List) dec.decodeSerializableElement(desc, 2, (KSerializer) serializers[2].getValue(), topics);
               index |= 4;
               break;
            default:
               // An index outside 0 to 2 is reported through unknownField; null is returned after
               // that call.
               SerializationErrors.unknownField(field);
               return null;
         }
      }

      dec.endStructure(desc);
      return new CommunityTopicPage(index, version, nextStartKey, topics);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      // All three elements are added as optional, which lets a decoder meet them in any subset.
      PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.community.CommunityTopicPage", INSTANCE, 3);
      generated.addElement("version", true);
      generated.addElement("nextStartKey", true);
      generated.addElement("topics", true);
      descriptor = generated;
   }
}
