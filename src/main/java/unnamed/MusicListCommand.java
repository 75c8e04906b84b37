/*
 * Message asking an embedded device for its music list. toRequest builds a topic from a
 * packet-type prefix, the device id and a fixed suffix, encodes this object to a JSON element with
 * the default format, and wraps both in an OutgoingMessage with a fixed second argument.
 */
package unnamed;

@Serializable
public final class MusicListCommand
  implements Message
{
  public static final MusicListCommandCompanion Companion = new MusicListCommandCompanion();
  public final String deviceId;
  public final String serialNumber;
  public final String username;
  
  public MusicListCommand(int paramInt, String paramString1, String paramString2)
  {
    // Bits 0 and 1 must both be set; deviceId is not among the decoded fields and is set to an
    // empty string, so toRequest on such an object gives prefix + "/" + "" + "/music_list".
    if (3 != (paramInt & 0x3))
    {
      PluginExceptions.throwMissingFieldException(paramInt, 3, MusicListCommandSerializer.INSTANCE.getDescriptor());
      throw null;
    }
    else
    {
      username = paramString1;
      serialNumber = paramString2;
      String str = "";
      deviceId = str;
      return;
    }
  }
  
  public MusicListCommand(String paramString1, String paramString2, String paramString3)
  {
    username = paramString1;
    serialNumber = paramString2;
    deviceId = paramString3;
  }
  
  @Override
  public final OutgoingMessage toRequest()
  {
    String localTopic = Strings.concat(PacketType.FromClientToEmbeddedDevice.getValue(), "/", this.deviceId, "/music_list");
    JsonFormat localJsonFormat = JsonFormat.DEFAULT;
    JsonElement localJsonElement = localJsonFormat.encodeToJsonElement(Companion.serializer(), this);
    return new OutgoingMessage(localTopic, "1", localJsonElement);
  }
}
