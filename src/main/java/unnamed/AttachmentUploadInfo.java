/*
 * Holds checked metadata for one attachment upload: its name, size in bytes, content type and a
 * client token. The public constructor always generates the token as a random UUID. The
 * constructor that takes a seenFields mask rebuilds an instance from decoded fields, keeping a
 * supplied token or generating one when it is absent. Both constructors run the same checks, so no
 * instance exists with an empty name, a name over 256 characters, a size of zero or less, an empty
 * content type, or a token that is empty or over 500 characters.
 */
package unnamed;

import java.util.UUID;

@Serializable3
public final class AttachmentUploadInfo {
    public final String attachmentName;
    public final long attachmentSizeInBytes;
    /**
     * The token is random for each instance unless it is restored from decoded data. Because
     * equals compares it, two objects built by the public constructor from identical arguments are
     * normally unequal.
     */
    public final String clientToken;
    public final String contentType;

    public static final AttachmentUploadInfoCompanion Companion = new AttachmentUploadInfoCompanion();

    public AttachmentUploadInfo(final long attachmentSizeInBytes, final String attachmentName, final String contentType) {
        this.attachmentName = attachmentName;
        this.attachmentSizeInBytes = attachmentSizeInBytes;
        this.clientToken = UUID.randomUUID().toString();
        this.contentType = contentType;
        if (this.clientToken.length() == 0) {
            // The throw null after each helper call means the constructor cannot finish past a
            // failed check: if the helper ever returned, a NullPointerException would be thrown
            // instead.
            AwsExtensionsKt.throwServerSdkClientException("The clientToken cannot be empty");
            throw null;
        }
        if (this.clientToken.length() > 500) {
            AwsExtensionsKt.throwServerSdkClientException("The maximum length of clientToken is 500.");
            throw null;
        }
        if (attachmentName.length() == 0) {
            AwsExtensionsKt.throwServerSdkClientException("The attachmentName cannot be empty");
            throw null;
        }
        if (attachmentName.length() > 256) {
            AwsExtensionsKt.throwServerSdkClientException("The maximum length of attachmentName is 256.");
            throw null;
        }
        // Zero is rejected along with negative values, so a size of 0 fails here and a size of 1
        // passes.
        if (attachmentSizeInBytes <= 0L) {
            AwsExtensionsKt.throwServerSdkClientException("attachmentSizeInBytes must be greater than 0.");
            throw null;
        }
        if (contentType.length() == 0) {
            AwsExtensionsKt.throwServerSdkClientException("The contentType cannot be empty");
            throw null;
        }
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttachmentUploadInfo)) {
            return false;
        }
        AttachmentUploadInfo attachmentUploadInfo = (AttachmentUploadInfo) other;
        // All four fields take part, including the token, and hashCode is built from the same four
        // fields.
        return ObjectUtils.equal(this.attachmentName, attachmentUploadInfo.attachmentName) && this.attachmentSizeInBytes == attachmentUploadInfo.attachmentSizeInBytes && ObjectUtils.equal(this.clientToken, attachmentUploadInfo.clientToken) && ObjectUtils.equal(this.contentType, attachmentUploadInfo.contentType);
    }

    @Override
    public final int hashCode() {
        return this.contentType.hashCode() + CaptureSessionUtils.combineHash(Log2.hashLong(this.attachmentName.hashCode() * 31, 31, this.attachmentSizeInBytes), 31, this.clientToken);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AttachmentUploadInfo(attachmentName=");
        sb.append(this.attachmentName);
        sb.append(", attachmentSizeInBytes=");
        sb.append(this.attachmentSizeInBytes);
        CaptureSessionUtils.appendFields(sb, ", clientToken=", this.clientToken, ", contentType=", this.contentType);
        sb.append(")");
        return sb.toString();
    }

    public AttachmentUploadInfo(long attachmentSizeInBytes, String attachmentName, String clientToken, String contentType, int seenFields) {
        // 11 covers bits 1, 2 and 8, and all three must be set in seenFields or the missing-fields
        // error is raised. For example, seenFields 7 gives 7 & 11 = 3, which fails. Bit 4, which
        // controls clientToken below, is left out because that field may be absent.
        if (11 != (seenFields & 11)) {
            SerializationUtils.throwMissingFields(seenFields, 11, AttachmentUploadInfoSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.attachmentName = attachmentName;
        this.attachmentSizeInBytes = attachmentSizeInBytes;
        // When the token is absent, one is generated exactly as the public constructor does it.
        if ((seenFields & 4) == 0) {
            String uuid = UUID.randomUUID().toString();
            clientToken = uuid;
        }
        this.clientToken = clientToken;
        this.contentType = contentType;
        // These checks repeat those of the public constructor, but here the token may come from
        // input, so its length limits can really be exceeded.
        if (this.clientToken.length() == 0) {
            AwsExtensionsKt.throwServerSdkClientException("The clientToken cannot be empty");
            throw null;
        }
        if (this.clientToken.length() > 500) {
            AwsExtensionsKt.throwServerSdkClientException("The maximum length of clientToken is 500.");
            throw null;
        }
        if (attachmentName.length() == 0) {
            AwsExtensionsKt.throwServerSdkClientException("The attachmentName cannot be empty");
            throw null;
        }
        if (attachmentName.length() > 256) {
            AwsExtensionsKt.throwServerSdkClientException("The maximum length of attachmentName is 256.");
            throw null;
        }
        if (attachmentSizeInBytes <= 0L) {
            AwsExtensionsKt.throwServerSdkClientException("attachmentSizeInBytes must be greater than 0.");
            throw null;
        }
        if (contentType.length() == 0) {
            AwsExtensionsKt.throwServerSdkClientException("The contentType cannot be empty");
            throw null;
        }
    }
}
