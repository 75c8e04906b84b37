/*
 * Returns the model serializer held by MeetingAudioStatus's cached serializer delegate.
 */
package unnamed;

public final class CachedSerializerAccessor {
    public final ModelSerializer serializer() {
        return (ModelSerializer) MeetingAudioStatus.$cachedSerializer$delegate.getValue();
    }
}
