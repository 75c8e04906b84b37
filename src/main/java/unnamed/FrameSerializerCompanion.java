/*
 * Returns the shared FrameSerializerObject INSTANCE whenever a serializer is requested.
 */
package unnamed;

public final class FrameSerializerCompanion {
	public final ModelSerializer serializer() {
		return FrameSerializerObject.INSTANCE;
	}
}
