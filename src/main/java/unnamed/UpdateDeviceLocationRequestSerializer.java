/*
 * Serializer for a three-element request whose elements are all nullable, optional strings.
 * deserialize reads elements in any order and records the ones seen in a bit mask. It then builds
 * the request with its no-argument constructor and assigns each field, using null for any element
 * that was absent. serialize writes an element only when it is non-null or the encoder asks for
 * defaults. The descriptor, childSerializers and both methods use indices 0, 1 and 2 in the same
 * order.
 */
package unnamed;

public final class UpdateDeviceLocationRequestSerializer
  implements GeneratedSerializer
{
  public static final UpdateDeviceLocationRequestSerializer INSTANCE = new UpdateDeviceLocationRequestSerializer();
  private static final SerialDescriptor descriptor;
  
  static
  {
    // The 3 is the element count and must equal the addElement calls; since every element is added
    // with true, a missing element is not an error.
    PluginGeneratedSerialDescriptor localPluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.devices.UpdateDeviceLocationRequest", INSTANCE, 3);
    localPluginGeneratedSerialDescriptor.addElement("awsPlaceId", true);
    localPluginGeneratedSerialDescriptor.addElement("awsPlaceRawJson", true);
    localPluginGeneratedSerialDescriptor.addElement("label", true);
    descriptor = localPluginGeneratedSerialDescriptor;
  }
  
  @Override
  public final KSerializer[] childSerializers()
  {
    StringSerializer localStringSerializer = StringSerializer.INSTANCE;
    // One nullable string serializer per element, in descriptor order.
    return new KSerializer[] { NullableSerializer2.nullable(localStringSerializer), NullableSerializer2.nullable(localStringSerializer), NullableSerializer2.nullable(localStringSerializer) };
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
    boolean bool = true;
    // i collects bit 1<<n for each element n read, and bool ends the loop once the decoder returns
    // -1.
    int i = 0;
    String awsPlaceId = null;
    String awsPlaceRawJson = null;
    String label = null;
    while (bool)
    {
      int j = localc.decodeElementIndex(localDescriptor);
      switch (j)
      {
      case -1: 
        bool = false;
        break;
      case 0: 
        awsPlaceId = (String)localc.decodeNullableSerializableElement(localDescriptor, 0, StringSerializer.INSTANCE, awsPlaceId);
        i |= 0x1;
        break;
      case 1: 
        awsPlaceRawJson = (String)localc.decodeNullableSerializableElement(localDescriptor, 1, StringSerializer.INSTANCE, awsPlaceRawJson);
        i |= 0x2;
        break;
      case 2: 
        label = (String)localc.decodeNullableSerializableElement(localDescriptor, 2, StringSerializer.INSTANCE, label);
        i |= 0x4;
        break;
      default: 
        // An index outside 0 to 2 goes to SerialErrors.unknownField; the return null is reached
        // only if that call returns.
        SerialErrors.unknownField(j);
        return null;
      }
    }
    localc.endStructure(localDescriptor);
    // Fields are assigned after construction; for example, input with only element 2 gives i = 0x4
    // and a request whose first two fields are null and whose label is set.
    UpdateDeviceLocationRequest localRequest = new UpdateDeviceLocationRequest();
    if ((i & 0x1) == 0) {
      localRequest.awsPlaceId = null;
    } else {
      localRequest.awsPlaceId = awsPlaceId;
    }
    if ((i & 0x2) == 0) {
      localRequest.awsPlaceRawJson = null;
    } else {
      localRequest.awsPlaceRawJson = awsPlaceRawJson;
    }
    if ((i & 0x4) == 0) {
      localRequest.label = null;
    } else {
      localRequest.label = label;
    }
    return localRequest;
  }
  
  @Override
  public final void serialize(Encoder paramf, Object paramObject)
  {
    UpdateDeviceLocationRequest paramUpdateDeviceLocationRequest = (UpdateDeviceLocationRequest)paramObject;
    String str = paramUpdateDeviceLocationRequest.label;
    String localRawJson = paramUpdateDeviceLocationRequest.awsPlaceRawJson;
    String localPlaceId = paramUpdateDeviceLocationRequest.awsPlaceId;
    SerialDescriptor localDescriptor = descriptor;
    CompositeEncoder localc = paramf.beginStructure(localDescriptor);
    // When shouldEncodeElementDefault is false, null fields are skipped, so a request with only
    // label set writes just element 2.
    if (localc.shouldEncodeElementDefault(localDescriptor) || localPlaceId != null) {
      localc.encodeNullableSerializableElement(localDescriptor, 0, StringSerializer.INSTANCE, localPlaceId);
    }
    if (localc.shouldEncodeElementDefault(localDescriptor) || localRawJson != null) {
      localc.encodeNullableSerializableElement(localDescriptor, 1, StringSerializer.INSTANCE, localRawJson);
    }
    if (localc.shouldEncodeElementDefault(localDescriptor) || str != null) {
      localc.encodeNullableSerializableElement(localDescriptor, 2, StringSerializer.INSTANCE, str);
    }
    localc.endStructure(localDescriptor);
  }
}
