/*
 * Request model with optional requestId, language and app, and a required int operationId. Its
 * serialization constructor takes a presence mask, and the overridden accessors read and replace
 * the three optional fields.
 */
package unnamed;

@Serializable3
public final class CheckDeviceBindStepRequest extends BaseRequest {
    public static final CheckDeviceBindStepRequestCompanion Companion = new CheckDeviceBindStepRequestCompanion();
    public String requestId;
    public String language;
    public Attachment app;
    public final int operationId;

    /**
     * Bit 8 of the mask must be set, or throwMissingFields runs and nothing is built. Bits 1, 2
     * and 4 decide whether requestId, language and app take their argument or null. Example: mask
     * 9 keeps requestId and operationId and leaves language and app null.
     */
    public CheckDeviceBindStepRequest(int i, String str, String str2, Attachment attachment, int i2) {
        super();
        if (8 != (i & 8)) {
            SerializationUtils.throwMissingFields(i, 8, A4xDeleteLocationRequestSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((i & 1) == 0) {
            this.requestId = null;
        } else {
            this.requestId = str;
        }
        if ((i & 2) == 0) {
            this.language = null;
        } else {
            this.language = str2;
        }
        if ((i & 4) == 0) {
            this.app = null;
        } else {
            this.app = attachment;
        }
        // operationId is assigned unconditionally because the bit 8 check above has already
        // passed.
        this.operationId = i2;
    }

    @Override // unnamed.BaseRequest
    public final Attachment getApp() {
        return this.app;
    }

    @Override // unnamed.BaseRequest
    public final String getLanguage() {
        return this.language;
    }

    @Override // unnamed.BaseRequest
    public final String getRequestId() {
        return this.requestId;
    }

    @Override // unnamed.BaseRequest
    public final void setApp(Attachment attachment) {
        this.app = attachment;
    }

    @Override // unnamed.BaseRequest
    public final void setLanguage(String str) {
        this.language = str;
    }

    @Override // unnamed.BaseRequest
    public final void setRequestId(String str) {
        this.requestId = str;
    }
}
