/*
 * Exposes RemoteConfigSerializer's shared instance through a serializer method.
 */
package unnamed;

public final class SerializerAccessor4 {
	public final xa7 serializer() {
		return RemoteConfigSerializer.INSTANCE;
	}
}
