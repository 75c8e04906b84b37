/*
 * Request message carrying a user id, token, device serial number and music payload. toMessage
 * turns it into an outgoing message whose topic is built from the client-to-device packet value,
 * the serial number and the music_add suffix, with this object's JSON form as the payload.
 */
package unnamed;

@Serializable3
public final class AddMusicRequest implements Message2 {
	public final String userId;
	public final String token;
	public final String serialNumber;
	public final MusicPayload musicPayload;
	public static final AddMusicRequestCompanion Companion = new AddMusicRequestCompanion();

	public AddMusicRequest(String userId, String token, String serialNumber, MusicPayload musicPayload) {
		Diagnostics.A(userId, token, serialNumber);
		this.userId = userId;
		this.token = token;
		this.serialNumber = serialNumber;
		this.musicPayload = musicPayload;
	}

	public AddMusicRequest(int seen, String userId, String token, MusicPayload musicPayload) {
		// This is the deserialization path, so bits 0 to 2 of seen must all be set; for example,
		// seen 3 fails, so the helper reports the error and the constructor throws. The serial
		// number is not read here.
		if (7 != (seen & 7)) {
			PluginExceptions.d(seen, 7, AddMusicRequestSerializer.INSTANCE.d());
			throw null;
		}
		this.userId = userId;
		this.token = token;
		this.serialNumber = "";
		this.musicPayload = musicPayload;
	}

	@Override
	public OutgoingMessage toMessage() {
		String topic = Formats.p(PacketType.FromClientToEmbeddedDevice.getValue(), "/", this.serialNumber, "/music_add");
		JsonFormat jsonFormat = JsonFormat.d;
		jsonFormat.getClass();
		JsonElement payload = jsonFormat.c((KSerializer)Companion.serializer(), this);
		return new OutgoingMessage(topic, "1", payload);
	}
}
