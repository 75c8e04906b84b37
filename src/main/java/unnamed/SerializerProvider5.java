/*
 * serializer() returns the shared RequestSerializers instance on every call.
 */
package unnamed;

public final class SerializerProvider5 {
	public final KSerializer serializer() {
		return RequestSerializers.INSTANCE;
	}
}
