/*
 * Immutable record of fourteen stream fields with equals, hashCode and toString covering all of
 * them in declaration order. streamId, streamType and audio are always supplied, while the other
 * eleven fields fall back to 0, an empty label or false. Both constructors apply those defaults
 * through bit masks, but the masks mean opposite things. In the first constructor a set bit
 * discards the argument; in the deserialization constructor a set bit keeps it.
 */
package unnamed;

@Serializable3
public final class StreamingProtocolV2StoredStreamDescription {
   public static final StreamingProtocolV2StoredStreamDescriptionCompanion Companion = new StreamingProtocolV2StoredStreamDescriptionCompanion();
   public final int streamId;
   public final int streamType;
   public final boolean audio;
   public final int direction;
   public final int micId;
   public final int channels;
   public final int sampleRate;
   public final String label;
   public final int sensorId;
   public final boolean hasOsd;
   public final int width;
   public final int height;
   public final long bitrateMin;
   public final long bitrateMax;

   // Each set bit in defaultsMask replaces the matching argument with its default value.
   public StreamingProtocolV2StoredStreamDescription(int streamId, int streamType, boolean audio, int direction, int micId, int channels, int sampleRate, String label, int sensorId, boolean hasOsd, int width, int height, long bitrateMin, long bitrateMax, int defaultsMask) {
      this.streamId = streamId;
      this.streamType = streamType;
      this.audio = audio;
      // Bits 1, 2 and 4 are not read, since streamId, streamType and audio have no default.
      // direction is bit 8, and each later field takes the next power of two, up to bitrateMax at
      // 8192.
      this.direction = (defaultsMask & 8) != 0 ? 0 : direction;
      this.micId = (defaultsMask & 16) != 0 ? 0 : micId;
      this.channels = (defaultsMask & 32) != 0 ? 0 : channels;
      this.sampleRate = (defaultsMask & 64) != 0 ? 0 : sampleRate;
      // For example, defaultsMask 136 sets bits 8 and 128, so direction becomes 0 and label
      // becomes empty whatever was passed, while every other argument is kept.
      this.label = (defaultsMask & 128) != 0 ? "" : label;
      this.sensorId = (defaultsMask & 256) != 0 ? 0 : sensorId;
      this.hasOsd = (defaultsMask & 512) != 0 ? false : hasOsd;
      this.width = (defaultsMask & 1024) != 0 ? 0 : width;
      // The test is written the other way round but has the same effect: a set bit 2048 gives 0.
      this.height = (defaultsMask & 2048) == 0 ? height : 0;
      this.bitrateMin = (defaultsMask & 4096) != 0 ? 0L : bitrateMin;
      this.bitrateMax = (defaultsMask & 8192) == 0 ? bitrateMax : 0L;
   }

   /**
    * Here a set bit means the field was present in the input, the reverse of defaultsMask, with
    * the same bit for each field.
    */
   public StreamingProtocolV2StoredStreamDescription(int seen0, int streamId, int streamType, boolean audio, int direction, int micId, int channels, int sampleRate, String label, int sensorId, boolean hasOsd, int width, int height, long bitrateMin, long bitrateMax) {
      // Mask 7 requires streamId, streamType and audio. Missing any of them goes to
      // throwMissingFieldException with required mask 7.
      if((seen0 & 7) == 7) {
         this.streamId = streamId;
         this.streamType = streamType;
         this.audio = audio;
         // Example: seen0 1031 is 7 plus 1024, so only width is taken from its argument and the
         // other ten optional fields get their defaults.
         if((seen0 & 8) == 0) {
            this.direction = 0;
         } else {
            this.direction = direction;
         }

         if((seen0 & 16) == 0) {
            this.micId = 0;
         } else {
            this.micId = micId;
         }

         if((seen0 & 32) == 0) {
            this.channels = 0;
         } else {
            this.channels = channels;
         }

         if((seen0 & 64) == 0) {
            this.sampleRate = 0;
         } else {
            this.sampleRate = sampleRate;
         }

         if((seen0 & 128) == 0) {
            // An absent label becomes the empty string, not null, matching the other constructor's
            // default.
            this.label = "";
         } else {
            this.label = label;
         }

         if((seen0 & 256) == 0) {
            this.sensorId = 0;
         } else {
            this.sensorId = sensorId;
         }

         if((seen0 & 512) == 0) {
            this.hasOsd = false;
         } else {
            this.hasOsd = hasOsd;
         }

         if((seen0 & 1024) == 0) {
            this.width = 0;
         } else {
            this.width = width;
         }

         if((seen0 & 2048) == 0) {
            this.height = 0;
         } else {
            this.height = height;
         }

         if((seen0 & 4096) == 0) {
            this.bitrateMin = 0L;
         } else {
            this.bitrateMin = bitrateMin;
         }

         if((seen0 & 8192) == 0) {
            this.bitrateMax = 0L;
         } else {
            this.bitrateMax = bitrateMax;
         }
      } else {
         SerializationUtils.throwMissingFieldException(seen0, 7, StreamingProtocolV2StoredStreamDescriptionSerializer.INSTANCE.getDescriptor());
         throw null;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof StreamingProtocolV2StoredStreamDescription)) {
            return false;
         } else {
            StreamingProtocolV2StoredStreamDescription description = (StreamingProtocolV2StoredStreamDescription)other;
            // Primitive fields are compared with !=, and only label goes through areEqual.
            if(this.streamId != description.streamId) {
               return false;
            } else if(this.streamType != description.streamType) {
               return false;
            } else if(this.audio != description.audio) {
               return false;
            } else if(this.direction != description.direction) {
               return false;
            } else if(this.micId != description.micId) {
               return false;
            } else if(this.channels != description.channels) {
               return false;
            } else if(this.sampleRate != description.sampleRate) {
               return false;
            } else if(!ObjectUtils.areEqual(this.label, description.label)) {
               return false;
            } else if(this.sensorId != description.sensorId) {
               return false;
            } else if(this.hasOsd != description.hasOsd) {
               return false;
            } else if(this.width != description.width) {
               return false;
            } else if(this.height != description.height) {
               return false;
            } else if(this.bitrateMin != description.bitrateMin) {
               return false;
            } else if(this.bitrateMax != description.bitrateMax) {
               return false;
            } else {
               return true;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Starts from streamId's hash times 31. The running result and multiplier 31 are then passed
      // to a helper for each later field, in declaration order.
      int result = Integer.hashCode(this.streamId) * 31;
      result = DataClassSupport.hashCombineBool(Diagnostics.hashCombine(this.streamType, result, 31), 31, this.audio);
      result = Diagnostics.hashCombine(this.direction, result, 31);
      result = Diagnostics.hashCombine(this.micId, result, 31);
      result = Diagnostics.hashCombine(this.channels, result, 31);
      result = CaptureSessionUtils.hashCombineString(Diagnostics.hashCombine(this.sampleRate, result, 31), 31, this.label);
      result = DataClassSupport.hashCombineBool(Diagnostics.hashCombine(this.sensorId, result, 31), 31, this.hasOsd);
      result = Diagnostics.hashCombine(this.width, result, 31);
      result = Log2.hashCombineLong(Diagnostics.hashCombine(this.height, result, 31), 31, this.bitrateMin);
      // bitrateMax's hash is added last, without a further multiplication.
      return Long.hashCode(this.bitrateMax) + result;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("StreamingProtocolV2StoredStreamDescription(streamId=");
      // The text up to bitrateMax= is built first and copied into a fresh builder, which then
      // appends bitrateMax and the closing parenthesis.
      String prefix = builder.append(this.streamId).append(", streamType=").append(this.streamType).append(", audio=").append(this.audio).append(", direction=").append(this.direction).append(", micId=").append(this.micId).append(", channels=").append(this.channels).append(", sampleRate=").append(this.sampleRate).append(", label=").append(this.label).append(", sensorId=").append(this.sensorId).append(", hasOsd=").append(this.hasOsd).append(", width=").append(this.width).append(", height=").append(this.height).append(", bitrateMin=").append(this.bitrateMin).append(", bitrateMax=").toString();
      builder = new StringBuilder(prefix);
      builder.append(this.bitrateMax).append(")");
      return builder.toString();
   }
}
