package streaming

/**
 * For example, ("SN1", 2, "main") gives "SN1;2;main"; a ';' in serialNumber shifts fields.
 */
fun buildChannelId(serialNumber: String, index: Int, channelType: String) =
    "$serialNumber;$index;${channelType}"

// The channel id has the form "serialNumber;index;channelType".
fun ChannelConnectionEvent.channelIndexOf() =
    channelId.split(";").getOrNull(1)?.toIntOrNull()
