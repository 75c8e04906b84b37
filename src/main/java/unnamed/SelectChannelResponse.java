/*
 * Serializable response event carrying a channel id and channel info. One constructor serves
 * deserialization and checks a presence mask; the other builds the event in code with the type
 * StreamType.SelectChannelResponse.
 */
package unnamed;

@Serializable3
public final class SelectChannelResponse extends StreamEventBase {
   public static final SelectChannelResponseCompanion Companion = new SelectChannelResponseCompanion();
   /**
    * One slot per serialized property; only the third has a serializer, made by LazyFactory2 with
    * LazyMode.PUBLICATION.
    */
   public static final KSerializerLike[] CHILD_SERIALIZERS = new KSerializerLike[]{null, null, LazyFactory2.create(LazyMode.PUBLICATION, new ChildFactory(24))};
   public final String channelId;
   public final ChannelInfo channelInfo;

   public SelectChannelResponse(int seen, StreamType type, String channelId, ChannelInfo channelInfo) {
      super(type);
      // All three low bits of seen must be set (7); a value such as 3 makes throwMissing report
      // the missing field, and throw null ends the constructor if that call returns.
      if (7 != (seen & 7)) {
         SerializationUtils.throwMissing(seen, 7, SelectChannelResponseSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.channelId = channelId;
      this.channelInfo = channelInfo;
   }

   @Override
   public final String getChannelId() {
      return this.channelId;
   }

   public SelectChannelResponse(String channelId, ChannelInfo channelInfo) {
      super(StreamType.SelectChannelResponse, 0);
      // channelInfo must be non-null, while channelId is not checked.
      channelInfo.getClass();
      this.channelId = channelId;
      this.channelInfo = channelInfo;
   }
}
