/*
 * Turns a chat message transfer object into a RemoteAttachment, provided its type is "ATTACHMENT".
 * The sender role is resolved from its code, and each attachment entry is copied into a
 * ChatAttachment. Any other message type is reported and yields null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatMessageMapper {
    public final KSerializer serializer() {
        return ChatMessageSerializer.INSTANCE;
    }

    public static RemoteAttachment mapMessage(ChatMessageDto message) {
        if (ObjectUtils.equals(message.type, "ATTACHMENT")) {
            // The message time is converted to epoch milliseconds for the result.
            long sentAt = Timestamps.of(message.time).toMillis();
            String messageId = message.messageId;
            SenderRole.Companion.getClass();
            Sender sender = new Sender(message.senderId, SenderRole.Companion.fromCode(message.roleCode), message.senderName);
            Iterable attachments = message.attachments;
            // A message with a null attachments collection ends up with the shared empty list
            // rather than null.
            List<ChatAttachment> attachmentList = EmptyList.INSTANCE;
            if (attachments != null) {
                attachmentList = new ArrayList<>(CollectionSizeMapper.sizeOf(attachments, 10));
                Iterator<AttachmentDto> iterator = attachments.iterator();
                while (iterator.hasNext()) {
                    AttachmentDto itAttachment = (AttachmentDto) iterator.next();
                    attachmentList.add(new ChatAttachment(itAttachment.url, itAttachment.mimeType, itAttachment.fileName, itAttachment.key));
                }
            }
            String itAttachment = message.url;
            String thumbnailUrl = message.thumbnailUrl;
            return new RemoteAttachment(sentAt, messageId, sender, attachmentList, itAttachment, thumbnailUrl);
        }
        // For every type other than "ATTACHMENT" the error is reported and the method returns
        // null, so callers must handle a null result.
        ErrorReporter.report("The message is not a chat message.");
        return null;
    }
}
