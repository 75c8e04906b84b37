/*
 * START_TIME captures AppClock.now() once, when the class is initialised. toTimestamp returns a
 * codec's timestamp only when the codec is a RequestPacket.
 */
package unnamed;

public abstract class PlatformTimestamps
{
   public static final int DEFAULT_FLAGS = 0;
   public static final long START_TIME = AppClock.now();

   public static final Long toTimestamp(final BaseV5Codec baseV5Codec)
   {
      RequestPacket packet;
      if(baseV5Codec instanceof RequestPacket)
      {
         packet = (RequestPacket)baseV5Codec;
      }
      else
      {
         packet = null;
      }

      if(packet != null)
      {
         return packet.timestamp;
      }
      else
      {
         // A null codec also ends here, since instanceof is false for null.
         return null;
      }
   }
}
