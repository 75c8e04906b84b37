/*
 * Serializable card with a required kind and an optional, mutable title, subtitle and attachment,
 * exposed through the accessors that SerializerLazyHolder declares.
 */
package unnamed;

@Serializable
public final class MessageCard extends SerializerLazyHolder {
    public static final UserInfoSerializerProvider Companion = new UserInfoSerializerProvider();
    public Attachment attachment;
    public final String kind;
    public String subtitle;
    public String title;

    @Override
    public final Attachment getAttachment() {
        return this.attachment;
    }

    @Override
    public final String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Plain constructor: only kind is set, and the other fields start as null.
     */
    public MessageCard(String kind) {
        this.title = null;
        this.subtitle = null;
        this.attachment = null;
        this.kind = kind;
    }

    /**
     * Bitmask constructor. Bit 3 (mask 8) marks kind, which must be present. Bits 0, 1 and 2 mark
     * title, subtitle and attachment. For example, i = 9 keeps title and kind and sets subtitle
     * and attachment to null.
     */
    public MessageCard(int i, String title, String subtitle, Attachment attachment, String kind) {
        // A missing kind is reported through SerializationUtils.throwMissingField with the
        // received mask.
        if (8 != (i & 8)) {
            SerializationUtils.throwMissingField(i, 8, CheckDeviceBindStepRequestSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((i & 1) == 0) {
            this.title = null;
        } else {
            this.title = title;
        }
        if ((i & 2) == 0) {
            this.subtitle = null;
        } else {
            this.subtitle = subtitle;
        }
        if ((i & 4) == 0) {
            this.attachment = null;
        } else {
            this.attachment = attachment;
        }
        this.kind = kind;
    }
}
