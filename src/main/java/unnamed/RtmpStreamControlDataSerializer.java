/*
 * kotlinx.serialization serializer for RtmpStreamControlData with eleven required elements. The
 * descriptor built in the static block fixes each element's name and index, and childSerializers
 * gives their types in that same order. serialize writes all eleven in index order. deserialize
 * reads them in any order and records which were seen in a bitmask passed to the data constructor.
 */
package unnamed;

public final class RtmpStreamControlDataSerializer implements GeneratedSerializer {
   public static final RtmpStreamControlDataSerializer INSTANCE = new RtmpStreamControlDataSerializer();
   private static final SerialDescriptor descriptor;

   /**
    * Position i must hold the serializer for descriptor element i. That puts booleans at 0 and 10,
    * ints at 1, 6 and 9, strings at 2, 3 and 8, and longs at 4, 5 and 7.
    */
   @Override
   public final KSerializer[] childSerializers() {
      KSerializer[] serializers = new KSerializer[11];
      serializers[0] = (KSerializer)BooleanSerializer.INSTANCE;
      serializers[1] = (KSerializer)IntSerializer.INSTANCE;
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      serializers[2] = (KSerializer)stringSerializer;
      serializers[3] = (KSerializer)stringSerializer;
      LongSerializer longSerializer = LongSerializer.INSTANCE;
      serializers[4] = (KSerializer)longSerializer;
      serializers[5] = (KSerializer)longSerializer;
      serializers[6] = (KSerializer)IntSerializer.INSTANCE;
      serializers[7] = (KSerializer)longSerializer;
      serializers[8] = (KSerializer)stringSerializer;
      serializers[9] = (KSerializer)IntSerializer.INSTANCE;
      serializers[10] = (KSerializer)BooleanSerializer.INSTANCE;
      return serializers;
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor descriptor = RtmpStreamControlDataSerializer.descriptor;
      CompositeDecoder input = decoder.beginStructure(descriptor);
      // Bit i of seen is set when element i is decoded. Reading only isStreaming and rtmpUrl gives
      // 1 | 4 = 5, and all eleven give 2047.
      int seen = 0;
      // These defaults stand in for elements absent from the input. Whether absence is accepted is
      // left to the RtmpStreamControlData constructor that receives seen.
      boolean isStreaming = false;
      int version = 0;
      int retryCount = 0;
      int sensorId = 0;
      boolean mute = false;
      String rtmpUrl = null;
      String streamKey = null;
      String resolution = null;
      long startEpochTimeMs = 0L;
      long stopEpochTimeMs = 0L;
      long retryIntervalMs = 0L;
      boolean reading = true;

      while(reading) {
         // Elements can arrive in any order, so each case stores its value and sets its own bit.
         int index = input.decodeElementIndex(descriptor);
         switch(index) {
         // -1 is the decoder's signal that no elements remain, ending the loop.
         case -1:
            reading = false;
            break;
         case 0:
            isStreaming = input.decodeBooleanElement(descriptor, 0);
            seen |= 1;
            break;
         case 1:
            version = input.decodeIntElement(descriptor, 1);
            seen |= 2;
            break;
         case 2:
            rtmpUrl = input.decodeStringElement(descriptor, 2);
            seen |= 4;
            break;
         case 3:
            streamKey = input.decodeStringElement(descriptor, 3);
            seen |= 8;
            break;
         case 4:
            startEpochTimeMs = input.decodeLongElement(descriptor, 4);
            seen |= 16;
            break;
         case 5:
            stopEpochTimeMs = input.decodeLongElement(descriptor, 5);
            seen |= 32;
            break;
         case 6:
            retryCount = input.decodeIntElement(descriptor, 6);
            seen |= 64;
            break;
         case 7:
            retryIntervalMs = input.decodeLongElement(descriptor, 7);
            seen |= 128;
            break;
         case 8:
            resolution = input.decodeStringElement(descriptor, 8);
            seen |= 256;
            break;
         case 9:
            sensorId = input.decodeIntElement(descriptor, 9);
            seen |= 512;
            break;
         case 10:
            mute = input.decodeBooleanElement(descriptor, 10);
            seen |= 1024;
            break;
         // An index outside 0..10 is reported through SerializationErrors.unknownField, and null
         // is returned without calling endStructure.
         default:
            SerializationErrors.unknownField(index);
            return null;
         }
      }

      input.endStructure(descriptor);
      // seen goes first, so the constructor receives which of the following values were actually
      // read.
      return new RtmpStreamControlData(seen, isStreaming, version, rtmpUrl, streamKey, startEpochTimeMs, stopEpochTimeMs, retryCount, retryIntervalMs, resolution, sensorId, mute);
   }

   @Override
   public final void serialize(Encoder encoder, Object value) {
      // The cast throws ClassCastException for any other type of value.
      RtmpStreamControlData data = (RtmpStreamControlData) value;
      SerialDescriptor descriptor = RtmpStreamControlDataSerializer.descriptor;
      // Every element is written each time, in index order, matching the descriptor.
      CompositeEncoder output = encoder.beginStructure(descriptor);
      output.encodeBooleanElement(descriptor, 0, data.isStreaming);
      // The int overload takes the descriptor first and the index second, like the other encode
      // calls here.
      output.encodeIntElement(descriptor, 1, data.version);
      output.encodeStringElement(descriptor, 2, data.rtmpUrl);
      output.encodeStringElement(descriptor, 3, data.streamKey);
      output.encodeLongElement(descriptor, 4, data.startEpochTimeMs);
      output.encodeLongElement(descriptor, 5, data.stopEpochTimeMs);
      output.encodeIntElement(descriptor, 6, data.retryCount);
      output.encodeLongElement(descriptor, 7, data.retryIntervalMs);
      output.encodeStringElement(descriptor, 8, data.resolution);
      output.encodeIntElement(descriptor, 9, data.sensorId);
      output.encodeBooleanElement(descriptor, 10, data.mute);
      output.endStructure(descriptor);
   }

   static {
      // The serial name, the element count 11 and the addElement calls define the wire names and
      // indexes. The false argument marks each element as not optional, so all eleven are
      // required.
      PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.DeviceRTMPStreamControlData", (GeneratedSerializer)INSTANCE, 11);
      serialDescriptor.addElement("isStreaming", false);
      serialDescriptor.addElement("version", false);
      serialDescriptor.addElement("rtmpUrl", false);
      serialDescriptor.addElement("streamKey", false);
      serialDescriptor.addElement("startEpochTimeMs", false);
      serialDescriptor.addElement("stopEpochTimeMs", false);
      serialDescriptor.addElement("retryCount", false);
      serialDescriptor.addElement("retryIntervalMs", false);
      serialDescriptor.addElement("resolution", false);
      serialDescriptor.addElement("sensorId", false);
      serialDescriptor.addElement("mute", false);
      descriptor = (SerialDescriptor)serialDescriptor;
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
