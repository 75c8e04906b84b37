/*
 * Call types for a play channel, each with a fixed integer code from -1 to 3 that getCode returns.
 * The enum serializer is an EnumSerializer built from all values under a fixed serial name and is
 * held lazily; createSerializer builds a new one on each call.
 */
package unnamed;

@Serializable
public enum PlayChannelCallType
{
  Unknown(-1),
  Play(0),
  DoorbellCall(1),
  Replay(2),
  SmartGuard(3);
  
  private static final EnumEntries ENTRIES = EnumEntriesFactory.of(values());
  public static final PlayChannelCallTypeCompanion Companion = new PlayChannelCallTypeCompanion();
  static final Lazy cachedSerializerDelegate = LazyFactory.lazy(LazyThreadSafetyMode.PUBLICATION, new EnumSerializerSupplier(15));
  /**
   * The code is not the ordinal: Unknown has ordinal 0 but code -1, and Play has ordinal 1 but
   * code 0, so any conversion to codes must use getCode rather than ordinal().
   */
  private final int code;
  
  private PlayChannelCallType(int paramInt2)
  {
    code = paramInt2;
  }
  
  private static final KSerializer cachedSerializerDelegate$lambda$1()
  {
    PlayChannelCallType[] arrayOfPlayChannelCallType = values();
    String str = "com.melsatra.sdk.device.DevicePlayChannelCallType";
    return new EnumSerializer(str, arrayOfPlayChannelCallType);
  }
  
  public static KSerializer createSerializer()
  {
    return cachedSerializerDelegate$lambda$1();
  }
  
  public static EnumEntries getEntries()
  {
    return ENTRIES;
  }
  
  public final int getCode()
  {
    return code;
  }
}
