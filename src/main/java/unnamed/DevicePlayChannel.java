/*
 * Enum of device playback channel types, each carrying the string code it is known by on the wire.
 * Its serializer is created lazily, at most once, under a fixed serial name.
 */
package unnamed;

@Serializable
public enum DevicePlayChannel {
   AgoraRtsa("AGORA_RTSA"),
   KvsWebRtc("KVS_WEBRTC"),
   NetvueRelay("NV_RELAY"),
   AgoraRtc("AGORA_RTC");
   /**
    * Built once from values(), so the entries keep declaration order.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DevicePlayChannelSerializerSupplier(17));
   public static final DevicePlayChannelCompanion Companion = new DevicePlayChannelCompanion();
   private final String code;

   /**
    * Builds an EnumSerializer over every constant under the given serial name; createSerializer
    * delegates here each time it is called.
    */
   private static final KSerializer _init_$_anonymous_() {
      DevicePlayChannel[] channels = values();
      channels.getClass();
      return new EnumSerializer("com.melsatra.sdk.device.DevicePlayChannelProvider", channels);
   }

   public static KSerializer createSerializer() {
      return _init_$_anonymous_();
   }

   private DevicePlayChannel(String code) {
      this.code = code;
   }

   public static EnumEntries getEntries() {
      return ENTRIES;
   }

   /**
    * Returns the wire code; for example, NetvueRelay returns NV_RELAY.
    */
   public final String getCode() {
      return this.code;
   }
}
