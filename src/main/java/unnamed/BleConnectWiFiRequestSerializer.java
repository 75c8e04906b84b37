/*
 * A kotlinx.serialization serializer for BleConnectWiFiRequest with six string fields: three
 * required and three nullable optional ones. The static block builds the single instance and the
 * shared descriptor. serialize and deserialize both address fields by their position in that
 * descriptor. serialize writes the fields in index order between beginStructure and endStructure.
 * deserialize reads indexes until the decoder reports -1, records each one seen in a bit mask, and
 * hands the mask and values to the constructor.
 */
package unnamed;

public final class BleConnectWiFiRequestSerializer implements GeneratedSerializer {
   /**
    * Shared singleton; the descriptor below is built around this same object.
    */
   public static final BleConnectWiFiRequestSerializer INSTANCE;
   private static final SerialDescriptor descriptor;

   static {
      BleConnectWiFiRequestSerializer serializer = new BleConnectWiFiRequestSerializer();
      INSTANCE = serializer;
      // Order of addElement calls fixes the indexes used everywhere else (serialNumber 0, ssid 1,
      // password 2, language 3, bindKey 4, regionId 5); the true flag marks the last three as
      // optional.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.ble.BleConnectWiFiRequest", (GeneratedSerializer)serializer, 6);
      generatedDescriptor.addElement("serialNumber", false);
      generatedDescriptor.addElement("ssid", false);
      generatedDescriptor.addElement("password", false);
      generatedDescriptor.addElement("language", true);
      generatedDescriptor.addElement("bindKey", true);
      generatedDescriptor.addElement("regionId", true);
      descriptor = (SerialDescriptor)generatedDescriptor;
   }

   @Override
   public final void serialize(Encoder encoder, Object obj) {
      BleConnectWiFiRequest value = (BleConnectWiFiRequest)obj;
      // Forces a NullPointerException on a null value before any output is started.
      value.getClass();
      SerialDescriptor serialDesc = descriptor;
      CompositeEncoder output = encoder.beginStructure((SerialDescriptor)serialDesc);
      String serialNumber = value.serialNumber;
      String regionId = value.regionId;
      String bindKey = value.bindKey;
      String language = value.language;
      CompositeEncoder encoderRef = output;
      SerialDescriptor descriptorRef = serialDesc;
      int serialNumberIndex = 0;
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      // Required fields are written every time with the non-nullable string call, so a null here
      // fails during encoding.
      encoderRef.encodeStringElement(descriptorRef, serialNumberIndex, serialNumber);
      output.encodeStringElement((SerialDescriptor)serialDesc, 1, value.ssid);
      output.encodeStringElement((SerialDescriptor)serialDesc, 2, value.password);
      // Optional fields are written when non-null or when defaults must be encoded.
      if (output.shouldEncodeElementDefault(serialDesc) || language != null) {
         // With language null and defaults not requested, index 3 is left out of the output
         // entirely.
         output.encodeNullableSerializableElement((SerialDescriptor)serialDesc, 3, stringSerializer, language);
      }

      if (output.shouldEncodeElementDefault(serialDesc) || bindKey != null) {
         output.encodeNullableSerializableElement((SerialDescriptor)serialDesc, 4, stringSerializer, bindKey);
      }

      if (output.shouldEncodeElementDefault(serialDesc) || regionId != null) {
         output.encodeNullableSerializableElement((SerialDescriptor)serialDesc, 5, stringSerializer, regionId);
      }

      output.endStructure((SerialDescriptor)serialDesc);
   }

   @Override
   public final KSerializer[] childSerializers() {
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      // Must line up with the descriptor indexes: three plain string serializers, then three
      // nullable ones for the optional fields.
      return new KSerializer[]{(KSerializer)stringSerializer, (KSerializer)stringSerializer, (KSerializer)stringSerializer, (KSerializer)NullableSerializers.nullable(stringSerializer), (KSerializer)NullableSerializers.nullable(stringSerializer), (KSerializer)NullableSerializers.nullable(stringSerializer)};
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      SerialDescriptor serialDesc = descriptor;
      CompositeDecoder output = decoder.beginStructure((SerialDescriptor)serialDesc);
      String ssid = null;
      String regionId = null;
      String password = null;
      String language = null;
      String bindKey = null;
      int running = 1;
      String serialNumber = null;
      // Bit mask of the fields that were present in the input.
      int seenMask = 0;

      while(running != 0) {
         int index = output.decodeElementIndex((SerialDescriptor)serialDesc);
         switch(index) {
         case -1:
            running = 0;
            break;
         case 0:
            // Each index sets bit 1 << index; input carrying only serialNumber, ssid and password
            // leaves the mask at 1|2|4 = 7.
            seenMask |= 1;
            serialNumber = output.decodeStringElement((SerialDescriptor)serialDesc, 0);
            break;
         case 1:
            seenMask |= 2;
            ssid = output.decodeStringElement((SerialDescriptor)serialDesc, 1);
            break;
         case 2:
            seenMask |= 4;
            password = output.decodeStringElement((SerialDescriptor)serialDesc, 2);
            break;
         case 3:
            seenMask |= 8;
            // The value held so far is passed as the previous value, so a repeated key overwrites
            // it.
            language = (String)output.decodeNullableSerializableElement((SerialDescriptor)serialDesc, 3, StringSerializer.INSTANCE, language);
            break;
         case 4:
            seenMask |= 16;
            bindKey = (String)output.decodeNullableSerializableElement((SerialDescriptor)serialDesc, 4, StringSerializer.INSTANCE, bindKey);
            break;
         case 5:
            seenMask |= 32;
            regionId = (String)output.decodeNullableSerializableElement((SerialDescriptor)serialDesc, 5, StringSerializer.INSTANCE, regionId);
            break;
         default:
            // Any index other than -1 through 5 goes to throwUnknownField; the null return is
            // reached only if that call returns.
            SerializationErrors.throwUnknownField(index);
            return null;
         }
      }

      output.endStructure((SerialDescriptor)serialDesc);
      // Fields never seen stay null here, and the mask tells the constructor which ones those are.
      return new BleConnectWiFiRequest(seenMask, serialNumber, ssid, password, language, bindKey, regionId);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      // Same descriptor instance built in the static block.
      return descriptor;
   }
}
