/*
 * Serializer for a six-element command: four required elements (string, string, int, string)
 * followed by a nullable string and a nullable int. deserialize reads elements in whatever order
 * the decoder reports them, records each one in a bit mask and passes that mask to the command's
 * constructor along with the values. serialize always writes the first four elements and writes
 * the last two only when they are non-null or the encoder asks for defaults. The descriptor,
 * childSerializers and both methods must agree on the element indices.
 */
package unnamed;

public final class IoTPlayV2CMDSerializer
  implements GeneratedSerializer
{
  public static final IoTPlayV2CMDSerializer INSTANCE = new IoTPlayV2CMDSerializer();
  private static final SerialDescriptor descriptor;
  
  static
  {
    // The 6 is the element count and must equal the number of addElement calls below.
    PluginGeneratedSerialDescriptor localPluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.iot.packets.cmd.IoTPlayV2CMD", INSTANCE, 6);
    localPluginGeneratedSerialDescriptor.addElement("username", false);
    localPluginGeneratedSerialDescriptor.addElement("serialNumber", false);
    localPluginGeneratedSerialDescriptor.addElement("callType", false);
    localPluginGeneratedSerialDescriptor.addElement("provider", false);
    // Marking elements 4 and 5 optional is what lets serialize leave them out when they are null.
    localPluginGeneratedSerialDescriptor.addElement("uname", true);
    localPluginGeneratedSerialDescriptor.addElement("sensorId", true);
    descriptor = localPluginGeneratedSerialDescriptor;
  }
  
  @Override
  public final KSerializer[] childSerializers()
  {
    StringSerializer localStringSerializer = StringSerializer.INSTANCE;
    IntSerializer localIntSerializer = IntSerializer.INSTANCE;
    return new KSerializer[] { localStringSerializer, localStringSerializer, localIntSerializer, localStringSerializer, NullableSerializer2.nullable(localStringSerializer), NullableSerializer2.nullable(localIntSerializer) };
  }
  
  @Override
  public final SerialDescriptor getDescriptor()
  {
    return descriptor;
  }
  
  @Override
  public final Object deserialize(Decoder parame)
  {
    SerialDescriptor localDescriptor = descriptor;
    CompositeDecoder localc = parame.beginStructure(localDescriptor);
    // i keeps the loop running, j collects bit 1<<n for each element n read, and k holds the int
    // element, which stays 0 if that element never appears.
    int i = 1;
    int j = 0;
    int k = 0;
    String username = null;
    String serialNumber = null;
    String provider = null;
    String uname = null;
    Integer sensorId = null;
    while (i != 0)
    {
      // -1 tells the loop the structure has no more elements.
      int m = localc.decodeElementIndex(localDescriptor);
      switch (m)
      {
      case -1: 
        i = 0;
        break;
      case 0: 
        username = localc.decodeStringElement(localDescriptor, 0);
        // Input with only the first four elements leaves j = 0x1|0x2|0x4|0x8 = 0xF, with uname and
        // sensorId still null.
        j |= 0x1;
        break;
      case 1: 
        serialNumber = localc.decodeStringElement(localDescriptor, 1);
        j |= 0x2;
        break;
      case 2: 
        k = localc.decodeIntElement(localDescriptor, 2);
        j |= 0x4;
        break;
      case 3: 
        provider = localc.decodeStringElement(localDescriptor, 3);
        j |= 0x8;
        break;
      case 4: 
        uname = (String)localc.decodeNullableSerializableElement(localDescriptor, 4, StringSerializer.INSTANCE, uname);
        j |= 0x10;
        break;
      case 5: 
        sensorId = (Integer)localc.decodeNullableSerializableElement(localDescriptor, 5, IntSerializer.INSTANCE, sensorId);
        j |= 0x20;
        break;
      default: 
        // An index outside 0 to 5 goes to SerialErrors.unknownField; the return null is reached
        // only if that call returns.
        SerialErrors.unknownField(m);
        return null;
      }
    }
    localc.endStructure(localDescriptor);
    return new IoTPlayV2CMD(j, username, serialNumber, k, provider, uname, sensorId);
  }
  
  @Override
  public final void serialize(Encoder paramf, Object paramObject)
  {
    IoTPlayV2CMD paramIoTPlayV2CMD = (IoTPlayV2CMD)paramObject;
    SerialDescriptor localDescriptor = descriptor;
    CompositeEncoder localc = paramf.beginStructure(localDescriptor);
    String str = paramIoTPlayV2CMD.username;
    Integer localSensorId = paramIoTPlayV2CMD.sensorId;
    String localUname = paramIoTPlayV2CMD.uname;
    localc.encodeStringElement(localDescriptor, 0, str);
    localc.encodeStringElement(localDescriptor, 1, paramIoTPlayV2CMD.serialNumber);
    localc.encodeIntElement(2, paramIoTPlayV2CMD.callType, localDescriptor);
    localc.encodeStringElement(localDescriptor, 3, paramIoTPlayV2CMD.provider);
    // An optional element is written if the encoder wants defaults or the value is non-null; when
    // shouldEncodeElementDefault is false and uname is null, element 4 does not appear in the
    // output.
    if (localc.shouldEncodeElementDefault(localDescriptor) || localUname != null) {
      localc.encodeNullableSerializableElement(localDescriptor, 4, StringSerializer.INSTANCE, localUname);
    }
    if (localc.shouldEncodeElementDefault(localDescriptor) || localSensorId != null) {
      localc.encodeNullableSerializableElement(localDescriptor, 5, IntSerializer.INSTANCE, localSensorId);
    }
    localc.endStructure(localDescriptor);
  }
}
