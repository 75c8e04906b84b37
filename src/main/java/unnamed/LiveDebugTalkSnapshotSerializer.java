/*
 * Converts LiveDebugTalkSnapshot to and from a structured encoding of eleven optional elements:
 * microphone state, first-event timestamps, queue counters and stall status. serialize skips each
 * element that holds its default (false, null or zero), unless the encoder asks for defaults.
 * deserialize accepts elements in any order, records each one in a bit mask, and passes that mask
 * to the snapshot constructor. The static descriptor fixes names and indexes 0 to 10, and
 * serialize, deserialize and childSerializers must all keep that same order.
 */
package unnamed;

public final class LiveDebugTalkSnapshotSerializer implements GeneratedSerializer {
   public static final LiveDebugTalkSnapshotSerializer INSTANCE = new LiveDebugTalkSnapshotSerializer();

   private static final SerialDescriptor descriptor;

   @Override
   public void serialize(Encoder encoder, Object value) {
      LiveDebugTalkSnapshot snapshot = (LiveDebugTalkSnapshot) value;
      // Fails with a NullPointerException on a null snapshot before the structure is begun.
      snapshot.getClass();
      String stallReason = snapshot.stallReason;
      boolean stalled = snapshot.stalled;
      String lastError = snapshot.lastError;
      long dropped = snapshot.dropped;
      int queued = snapshot.queued;
      Long firstSentAtMs = snapshot.firstSentAtMs;
      Long firstQueuedAtMs = snapshot.firstQueuedAtMs;
      Long firstAacAtMs = snapshot.firstAacAtMs;
      Long firstPcmAtMs = snapshot.firstPcmAtMs;
      Boolean micStartOk = snapshot.micStartOk;
      boolean micIntent = snapshot.micIntent;
      SerialDescriptor desc = descriptor;
      StructureEncoder output = encoder.beginStructure(desc);
      // Booleans default to false, so only a true value is written unless the encoder asks for
      // defaults.
      if (output.shouldEncodeDefaults(desc) || micIntent) {
         output.encodeBooleanElement(desc, 0, micIntent);
      }
      if (output.shouldEncodeDefaults(desc) || micStartOk != null) {
         output.encodeNullableSerializableElement(desc, 1, BooleanSerializer.INSTANCE, micStartOk);
      }
      if (output.shouldEncodeDefaults(desc) || firstPcmAtMs != null) {
         output.encodeNullableSerializableElement(desc, 2, LongSerializer.INSTANCE, firstPcmAtMs);
      }
      if (output.shouldEncodeDefaults(desc) || firstAacAtMs != null) {
         output.encodeNullableSerializableElement(desc, 3, LongSerializer.INSTANCE, firstAacAtMs);
      }
      if (output.shouldEncodeDefaults(desc) || firstQueuedAtMs != null) {
         output.encodeNullableSerializableElement(desc, 4, LongSerializer.INSTANCE, firstQueuedAtMs);
      }
      if (output.shouldEncodeDefaults(desc) || firstSentAtMs != null) {
         output.encodeNullableSerializableElement(desc, 5, LongSerializer.INSTANCE, firstSentAtMs);
      }
      if (output.shouldEncodeDefaults(desc) || queued != 0) {
         // The argument order here is index, value, descriptor, unlike the other element writers.
         output.encodeIntElement(6, queued, desc);
      }
      // dropped is a primitive long, so zero counts as its default and is skipped.
      if (output.shouldEncodeDefaults(desc) || dropped != 0L) {
         output.encodeLongElement(desc, 7, dropped);
      }
      if (output.shouldEncodeDefaults(desc) || lastError != null) {
         output.encodeNullableSerializableElement(desc, 8, StringSerializer.INSTANCE, lastError);
      }
      if (output.shouldEncodeDefaults(desc) || stalled) {
         output.encodeBooleanElement(desc, 9, stalled);
      }
      if (output.shouldEncodeDefaults(desc) || stallReason != null) {
         output.encodeNullableSerializableElement(desc, 10, StringSerializer.INSTANCE, stallReason);
      }
      output.endStructure(desc);
   }

   @Override
   public KSerializer[] childSerializers() {
      // Nullable wrappers are used for the fields that can hold null, while micIntent, queued,
      // dropped and stalled use plain serializers.
      KSerializer micStartOk = NullableSerializer2.nullable(BooleanSerializer.INSTANCE);
      KSerializer firstPcmAt = NullableSerializer2.nullable(LongSerializer.INSTANCE);
      KSerializer firstAacAt = NullableSerializer2.nullable(LongSerializer.INSTANCE);
      KSerializer firstQueuedAt = NullableSerializer2.nullable(LongSerializer.INSTANCE);
      KSerializer firstSentAt = NullableSerializer2.nullable(LongSerializer.INSTANCE);
      KSerializer lastError = NullableSerializer2.nullable(StringSerializer.INSTANCE);
      KSerializer stallReason = NullableSerializer2.nullable(StringSerializer.INSTANCE);
      // Array position n must serve element n of the descriptor, from micIntent at 0 to
      // stallReason at 10.
      return new KSerializer[]{BooleanSerializer.INSTANCE, micStartOk, firstPcmAt, firstAacAt, firstQueuedAt, firstSentAt, IntSerializer.INSTANCE, LongSerializer.INSTANCE, lastError, BooleanSerializer.INSTANCE, stallReason};
   }

   @Override
   public LiveDebugTalkSnapshot deserialize(Decoder decoder) {
      SerialDescriptor desc = descriptor;
      CompositeDecoder dec = decoder.beginStructure(desc);
      // Locals start at the same defaults serialize skips; an element never read keeps its
      // starting value, and its mask bit stays clear.
      int queued = 0;
      boolean micIntent = false;
      // Despite its name, this is the loop flag, cleared when the decoder returns -1.
      boolean index = true;
      Boolean micStartOk = null;
      Long firstPcmAtMs = null;
      Long firstAacAtMs = null;
      Long firstQueuedAtMs = null;
      Long firstSentAtMs = null;
      long dropped = 0L;
      String lastError = null;
      String stallReason = null;
      boolean stalled = false;
      int mask = 0;

      while (index) {
         int field = dec.decodeElementIndex(desc);
         switch (field) {
            case -1:
               index = false;
               break;
            case 0:
               micIntent = dec.decodeBooleanElement(desc, 0);
               // Bit n of mask stands for element n. Example: reading only micIntent and stalled
               // gives 1 | 512 = 513.
               mask |= 1;
               break;
            case 1:
               micStartOk = (Boolean) dec.decodeNullableSerializableElement(desc, 1, BooleanSerializer.INSTANCE, micStartOk);
               mask |= 2;
               break;
            case 2:
               firstPcmAtMs = (Long) dec.decodeNullableSerializableElement(desc, 2, LongSerializer.INSTANCE, firstPcmAtMs);
               mask |= 4;
               break;
            case 3:
               firstAacAtMs = (Long) dec.decodeNullableSerializableElement(desc, 3, LongSerializer.INSTANCE, firstAacAtMs);
               mask |= 8;
               break;
            case 4:
               firstQueuedAtMs = (Long) dec.decodeNullableSerializableElement(desc, 4, LongSerializer.INSTANCE, firstQueuedAtMs);
               mask |= 16;
               break;
            case 5:
               firstSentAtMs = (Long) dec.decodeNullableSerializableElement(desc, 5, LongSerializer.INSTANCE, firstSentAtMs);
               mask |= 32;
               break;
            case 6:
               queued = dec.decodeIntElement(desc, 6);
               mask |= 64;
               break;
            case 7:
               dropped = dec.decodeLongElement(desc, 7);
               mask |= 128;
               break;
            case 8:
               lastError = (String) dec.decodeNullableSerializableElement(desc, 8, StringSerializer.INSTANCE, lastError);
               mask |= 256;
               break;
            case 9:
               stalled = dec.decodeBooleanElement(desc, 9);
               mask |= 512;
               break;
            case 10:
               stallReason = (String) dec.decodeNullableSerializableElement(desc, 10, StringSerializer.INSTANCE, stallReason);
               mask |= 1024;
               break;
            default:
               // Any index outside 0 to 10 is reported through unknownField, and null is returned
               // after that call.
               SerializationErrors.unknownField(field);
               return null;
         }
      }

      dec.endStructure(desc);
      // The mask comes first so the constructor can tell which of the following values were
      // actually read.
      return new LiveDebugTalkSnapshot(mask, micIntent, micStartOk, firstPcmAtMs, firstAacAtMs, firstQueuedAtMs, firstSentAtMs, queued, dropped, lastError, stalled, stallReason);
   }

   @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
      // Eleven elements are declared, each optional, in the index order used by both serialize and
      // deserialize.
      PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.player.debug.LiveDebugTalkSnapshot", INSTANCE, 11);
      generated.addElement("micIntent", true);
      generated.addElement("micStartOk", true);
      generated.addElement("firstPcmAtMs", true);
      generated.addElement("firstAacAtMs", true);
      generated.addElement("firstQueuedAtMs", true);
      generated.addElement("firstSentAtMs", true);
      generated.addElement("queued", true);
      generated.addElement("dropped", true);
      generated.addElement("lastError", true);
      generated.addElement("stalled", true);
      generated.addElement("stallReason", true);
        descriptor = generated;
    }
}
