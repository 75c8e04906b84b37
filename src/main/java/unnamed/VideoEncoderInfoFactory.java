/*
 * Builds an encoder query from a MIME type and the codec name derived from it, then returns the
 * matching VideoEncoderInfo. If the lookup throws CodecLookupException, it logs a warning and
 * returns null. A null MIME type fails at once with NullPointerException.
 */
package unnamed;

/**
 * Video encoder information factory.
 */
public final class VideoEncoderInfoFactory
{
    public static VideoEncoderInfo createInfo(final String mimeType)
    {
        mimeType.getClass();
        try
        {
            return EncoderInfoLookup.find(new EncoderQuery(CodecNames.forMimeType(mimeType), mimeType), null);
        } catch (CodecLookupException e)
        {
            LogSettings.logWarning("VideoEncoderInfoImpl", "Unable to find a VideoEncoderInfoImpl", e);
            return null;
        }
    }
}
