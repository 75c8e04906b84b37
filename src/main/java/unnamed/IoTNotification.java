/*
 * Serializable pair of a notification type and a string payload, with equality over both fields.
 * The three-argument constructor takes a bit mask of the fields present and throws unless both
 * bits are set. The serializers array holds a lazy serializer for the first element only; the
 * second slot is null.
 */
package unnamed;

@Serializable
public final class IoTNotification
{
  public static final IoTNotificationCompanion Companion = new IoTNotificationCompanion();
  /**
   * PUBLICATION mode lets concurrent first reads each build a value, but only one of those values
   * is published and seen by all readers.
   */
  public static final Lazy[] serializers;
  public final String data;
  public final NotificationType type;
  
  static
  {
    LazyThreadSafetyMode localMode = LazyThreadSafetyMode.PUBLICATION;
    SerializerSupplier localSupplier = new SerializerSupplier(13);
    serializers = new Lazy[] { LazyFactory.lazy(localMode, localSupplier), null };
  }
  
  public IoTNotification(int paramInt, NotificationType paramNotificationType, String paramString)
  {
    // The mask 0x3 covers bits 0 and 1, e.g. a mask of 1 gives 1 != 3 and throws the missing-field
    // exception; the throw null keeps the constructor from ever finishing on that path.
    if (3 != (paramInt & 0x3))
    {
      PluginExceptions.throwMissingFieldException(paramInt, 3, IoTNotificationSerializer.INSTANCE.getDescriptor());
      throw null;
    }
    else
    {
      type = paramNotificationType;
      data = paramString;
      return;
    }
  }
  
  public IoTNotification(NotificationType paramNotificationType, String paramString)
  {
    type = paramNotificationType;
    data = paramString;
  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof IoTNotification)) {
      return false;
    }
    IoTNotification localNotification = (IoTNotification)paramObject;
    if (type != localNotification.type) {
      return false;
    }
    if (!ObjectUtils.equal(data, localNotification.data)) {
      return false;
    }
    return true;
  }
  
  @Override
  public final int hashCode()
  {
    // Computed as 31 times the type hash plus the data hash; a null type or null data makes this
    // throw NullPointerException.
    int i = type.hashCode();
    i *= 31;
    int j = data.hashCode();
    return i + j;
  }
  
  @Override
  public final String toString()
  {
    return "IoTNotification(type=" + type + ", data=" + data + ")";
  }
}
