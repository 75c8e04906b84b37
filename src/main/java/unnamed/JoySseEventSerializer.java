/*
 * Converts JoySseEvent objects to and from a 13-element structure whose element names are the
 * snake_case keys registered in the static block. serialize always writes element 0 and writes
 * every other element only when it differs from its default or the format asks for defaults.
 * deserialize collects whatever elements arrive, in any order, and records which ones came in a
 * bitmask. childSerializers lists one serializer per element in index order, matching the
 * descriptor. The descriptor and INSTANCE are built once in the static initializer and shared by
 * every call.
 */
package unnamed;

import java.util.List;

public final class JoySseEventSerializer implements GeneratedSerializer {
   public static final JoySseEventSerializer INSTANCE;
   private static final SerialDescriptor descriptor;

   @Override
   public final void serialize(Encoder encoder, Object obj) {
      JoySseEvent value = (JoySseEvent) obj;
      SerialDescriptor descriptor = JoySseEventSerializer.descriptor;
      CompositeEncoder output = encoder.beginStructure(descriptor);
      // Element 9 uses a lazily created serializer held in JoySseEvent.$childSerializers; getValue
      // resolves it at the point of use, here and in the other two methods.
      KSerializerLike[] childSerializers = JoySseEvent.$childSerializers;
      output.encodeStringElement(descriptor, 0, value.event);
      // The two id strings default to "": with defaults off, a conversationId of "" is omitted and
      // any other string, e.g. "c1", is written.
      if (output.shouldEncodeElementDefault(descriptor) || !Intrinsics.areEqual(value.conversationId, "")) {
         output.encodeStringElement(descriptor, 1, value.conversationId);
      }

      if (output.shouldEncodeElementDefault(descriptor) || !Intrinsics.areEqual(value.messageId, "")) {
         output.encodeStringElement(descriptor, 2, value.messageId);
      }

      // Nullable elements 3 to 12 default to null, so each is written only when set or when the
      // format encodes defaults; a null written this way still goes through
      // encodeNullableSerializableElement.
      if (output.shouldEncodeElementDefault(descriptor) || value.createdAt != null) {
         output.encodeNullableSerializableElement(descriptor, 3, LongSerializer.INSTANCE, value.createdAt);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.taskId != null) {
         output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, value.taskId);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.id != null) {
         output.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, value.id);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.answer != null) {
         output.encodeNullableSerializableElement(descriptor, 6, StringSerializer.INSTANCE, value.answer);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.message != null) {
         output.encodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, value.message);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.feedback != null) {
         output.encodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, value.feedback);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.messageFiles != null) {
         output.encodeNullableSerializableElement(descriptor, 9, (KSerializer) childSerializers[9].getValue(), value.messageFiles);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.metadata != null) {
         output.encodeNullableSerializableElement(descriptor, 10, JoyMetadataSerializer.INSTANCE, value.metadata);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.ret != null) {
         output.encodeNullableSerializableElement(descriptor, 11, IntSerializer.INSTANCE, value.ret);
      }

      if (output.shouldEncodeElementDefault(descriptor) || value.msg != null) {
         output.encodeNullableSerializableElement(descriptor, 12, StringSerializer.INSTANCE, value.msg);
      }

      output.endStructure(descriptor);
   }

   @Override
   public final KSerializer[] childSerializers() {
      KSerializerLike[] childSerializers = JoySseEvent.$childSerializers;
      KSerializer string = StringSerializer.INSTANCE;
      // Array order must match descriptor indexes 0 to 12: three non-null strings first, then
      // nullable wrappers for elements 3 to 12, with element 9 again taken from the lazy holder.
      return new KSerializer[]{string, string, string, BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE), BuiltinSerializersKt.getNullable(string), BuiltinSerializersKt.getNullable(string), BuiltinSerializersKt.getNullable(string), BuiltinSerializersKt.getNullable(string), BuiltinSerializersKt.getNullable(string), BuiltinSerializersKt.getNullable((KSerializer) childSerializers[9].getValue()), BuiltinSerializersKt.getNullable(JoyMetadataSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(string)};
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = JoySseEventSerializer.descriptor;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      KSerializerLike[] childSerializers = JoySseEvent.$childSerializers;
      boolean running = true;
      String msg = null;
      Integer ret = null;
      JoyMetadata metadata = null;
      List messageFiles = null;
      String feedback = null;
      String message = null;
      String answer = null;
      // bits0 gets bit i for each element i read, e.g. reading event and ret only gives 1 | 2048 =
      // 2049; it is passed to the JoySseEvent constructor together with the values.
      int bits0 = 0;
      String event = null;
      String id = null;
      String taskId = null;
      Long createdAt = null;
      String messageId = null;
      String conversationId = null;

      // Loop runs until decodeElementIndex returns -1; elements may arrive in any order, and a
      // later duplicate replaces the earlier value.
      while(running) {
         int index = input.decodeElementIndex(descriptor);
         switch(index) {
         case -1:
            running = false;
            break;
         case 0:
            event = input.decodeStringElement(descriptor, 0);
            bits0 |= 1;
            break;
         case 1:
            conversationId = input.decodeStringElement(descriptor, 1);
            bits0 |= 2;
            break;
         case 2:
            messageId = input.decodeStringElement(descriptor, 2);
            bits0 |= 4;
            break;
         case 3:
            // The current value is passed as the previous one, so on a repeated key the decoder
            // receives what was read before.
            createdAt = (Long)input.decodeNullableSerializableElement(descriptor, 3, LongSerializer.INSTANCE, createdAt);
            bits0 |= 8;
            break;
         case 4:
            taskId = (String)input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, taskId);
            bits0 |= 16;
            break;
         case 5:
            id = (String)input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, id);
            bits0 |= 32;
            break;
         case 6:
            answer = (String)input.decodeNullableSerializableElement(descriptor, 6, StringSerializer.INSTANCE, answer);
            bits0 |= 64;
            break;
         case 7:
            message = (String)input.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, message);
            bits0 |= 128;
            break;
         case 8:
            feedback = (String)input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, feedback);
            bits0 |= 256;
            break;
         case 9:
            messageFiles = (List)input.decodeNullableSerializableElement(descriptor, 9, (KSerializer) childSerializers[9].getValue(), messageFiles);
            bits0 |= 512;
            break;
         case 10:
            metadata = (JoyMetadata)input.decodeNullableSerializableElement(descriptor, 10, JoyMetadataSerializer.INSTANCE, metadata);
            bits0 |= 1024;
            break;
         case 11:
            ret = (Integer)input.decodeNullableSerializableElement(descriptor, 11, IntSerializer.INSTANCE, ret);
            bits0 |= 2048;
            break;
         case 12:
            msg = (String)input.decodeNullableSerializableElement(descriptor, 12, StringSerializer.INSTANCE, msg);
            bits0 |= 4096;
            break;
         // Any index outside 0 to 12 goes to throwUnknownField.
         default:
            UnknownFieldErrors.throwUnknownField(index);
            return null;
         }
      }

      input.endStructure(descriptor);
      return new JoySseEvent(bits0, event, conversationId, messageId, createdAt, taskId, id, answer, message, feedback, messageFiles, metadata, ret, msg);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      JoySseEventSerializer serializer = new JoySseEventSerializer();
      INSTANCE = serializer;
      // The descriptor is given this serializer and the element count 13, which must equal the
      // number of addElement calls below.
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.joy.JoySseEvent", serializer, 13);
      // The second argument marks an element optional; only "event" is required, matching the
      // serializer always writing element 0.
      serialDescriptor.addElement("event", false);
      serialDescriptor.addElement("conversation_id", true);
      serialDescriptor.addElement("message_id", true);
      serialDescriptor.addElement("created_at", true);
      serialDescriptor.addElement("task_id", true);
      serialDescriptor.addElement("id", true);
      serialDescriptor.addElement("answer", true);
      serialDescriptor.addElement("message", true);
      serialDescriptor.addElement("feedback", true);
      serialDescriptor.addElement("message_files", true);
      serialDescriptor.addElement("metadata", true);
      serialDescriptor.addElement("ret", true);
      serialDescriptor.addElement("msg", true);
      descriptor = serialDescriptor;
   }
}
