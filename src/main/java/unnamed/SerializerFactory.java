/*
 * Returns one serializer or value, chosen by the mode fixed at construction, and builds a new
 * object on each invoke call. Most modes return a ListSerializer, or a MapSerializer with string
 * keys, over strings, ints or chat types. Modes 3 and 5 return enum serializers. Modes 15 and 16
 * return Unit.INSTANCE rather than a serializer. Any mode not listed, including negative ones,
 * returns a list of strings, like modes 7, 8, 14, 18 and 20.
 */
package unnamed;

import kotlin.Unit;

public final class SerializerFactory implements KeyProvider {
    public final int mode;

    public SerializerFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // The second constructor argument is 0 for every list serializer and 1 for every
                // map serializer built here.
                return new ListSerializer(ChatTranscriptItemSerializer.INSTANCE, 0);
            case 1:
                return new MapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE, 1);
            case 2:
                return new MapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE, 1);
            case 3:
                // Pairs the transcript type's serial name with the constants of MessageKind; mode
                // 5 pairs the content type's serial name with the AttachmentRequest constants.
                return new EnumSerializer("com.melsatra.sdk.chat.ChatTranscriptType", MessageKind.values());
            case 4:
                return new ListSerializer(ChatMessageSerializer.INSTANCE, 0);
            case 5:
                return new EnumSerializer("com.melsatra.sdk.chat.ChatMessageContentType", AttachmentRequest.values());
            case 6:
                return new MapSerializer(StringSerializer.INSTANCE, ChatMetadataSerializer.INSTANCE, 1);
            case 7:
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            case 8:
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            case 9:
                return new MapSerializer(StringSerializer.INSTANCE, ChatParticipantSerializer.INSTANCE, 1);
            case 10:
                return new ListSerializer(ChatTranscriptSerializer.INSTANCE, 0);
            case 11:
                return new MapSerializer(StringSerializer.INSTANCE, ChatOptionsSerializer.INSTANCE, 1);
            case 12:
                return new ListSerializer(IntSerializer.INSTANCE, 0);
            case 13:
                return new ListSerializer(IntSerializer.INSTANCE, 0);
            case 14:
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            case 15:
            // Modes 15 and 16 share this branch and return Unit, so a caller that casts the result
            // to a serializer fails for these two modes.
            case 16:
                return Unit.INSTANCE;
            case 17:
                return new ListSerializer(ChatEventSerializer.INSTANCE, 0);
            case 18:
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            case 19:
                return new ListSerializer(ChatErrorSerializer.INSTANCE, 0);
            case 20:
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            case 21:
                return new ListSerializer(CloudServiceDetailSerializer.INSTANCE, 0);
            case 22:
                return new MapSerializer(StringSerializer.INSTANCE, ChatSessionInfoSerializer.INSTANCE, 1);
            case 23:
                return new ListSerializer(ChatAttachmentSerializer.INSTANCE, 0);
            case 24:
                return new ListSerializer(ChatMessageFileSerializer.INSTANCE, 0);
            case 25:
                return new ListSerializer(ChatUsageSerializer.INSTANCE, 0);
            case 26:
                return new ListSerializer(ChatStatusSerializer.INSTANCE, 0);
            case 27:
                return new ListSerializer(ChatMetaSerializer.INSTANCE, 0);
            case 28:
                return new ListSerializer(ChatMessageFileSerializer.INSTANCE, 0);
            // Unmatched modes, such as 29 or -1, fall back to a list of strings.
            default:
                return new ListSerializer(StringSerializer.INSTANCE, 0);
        }
    }
}
