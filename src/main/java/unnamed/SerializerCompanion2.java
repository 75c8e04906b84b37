/*
 * Returns the shared SerializerObject INSTANCE whenever a serializer is requested.
 */
package unnamed;

public final class SerializerCompanion2 {
	public final ModelSerializer serializer() {
		return SerializerObject.INSTANCE;
	}
}
