/*
 * Serializable control message carrying source, target and topic identifiers plus an enabled flag.
 * toMessage turns it into an OutgoingMessage whose topic is built from the topic id and whose
 * payload is the JSON form of the object.
 */
package unnamed;

@Serializable
public final class DeviceControlMessage implements ConvertibleMessage {
   public static final DeviceControlMessageCompanion Companion = new DeviceControlMessageCompanion();
   public final String sourceId;
   public final String targetId;
   public final String topicId;
   public final boolean enabled;

   public DeviceControlMessage(String sourceId, String targetId, String topicId, boolean enabled) {
      super();
      CommonUtils.checkNotNull(sourceId, targetId, topicId);
      this.sourceId = sourceId;
      this.targetId = targetId;
      this.topicId = topicId;
      this.enabled = enabled;
   }

   // Used by deserialization; topicId is not part of the serialized form
   public DeviceControlMessage(String sourceId, String targetId, int seen, boolean enabled) {
      // Bits 0 to 2 of seen must all be set, meaning all three required elements were read. For
      // example, seen 5 lacks bit 1 and throws a missing-field exception.
      if (7 != (seen & 7)) {
         PluginExceptionsKt.throwMissingFieldException(seen, 7, DeviceControlMessageSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.sourceId = sourceId;
      this.targetId = targetId;
      this.topicId = "";
      this.enabled = enabled;
   }

   @Override
   public final OutgoingMessage toMessage() {
      String topic = StringUtils.concat(PacketType.FromClientToEmbeddedDevice.getValue(), "/", this.topicId, "/control");
      Json json = Json.Default;
      JsonElement payload = json.encodeToJsonElement((KSerializer) Companion.serializer(), this);
      return new OutgoingMessage(topic, "1", payload);
   }
}
