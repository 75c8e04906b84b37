/*
 * Serializable message that stops a media transfer. It carries a session id and an optional
 * reason, and its stream type is fixed to MediaTransferStop when it is built directly.
 */
package unnamed;

@Serializable3
public final class MediaTransferStopMessage extends StreamEventBase {
   public final String sessionId;
   public final String reason;
   public static final MediaTransferStopMessageCompanion Companion = new MediaTransferStopMessageCompanion();

   @Override
   public final String getSessionId() {
      return this.sessionId;
   }

   public MediaTransferStopMessage(String sessionId, String reason) {
      super(StreamType.MediaTransferStop, 0);
      this.sessionId = sessionId;
      this.reason = reason;
   }

   private static StreamType checkSeen(int seen, StreamType type) {
      // The low two bits of seen flag the first two serialized fields. Unless both are set,
      // throwMissingFields reports them before the superclass constructor runs.
      if ((seen & 3) != 3) {
         SerializationUtils.throwMissingFields(seen, 3, MediaTransferStopMessageSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      return type;
   }

   public MediaTransferStopMessage(int seen, StreamType type, String sessionId, String reason) {
      super(checkSeen(seen, type));

      this.sessionId = sessionId;
      // Bit value 4 marks reason as present; without it, reason is null even when an argument was
      // passed.
      if ((seen & 4) == 0) {
         this.reason = null;
      } else {
         this.reason = reason;
      }
   }
}
