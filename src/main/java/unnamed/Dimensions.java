/*
 * Serializable width and height pair; the constructor that takes seen is the deserialization path.
 */
package unnamed;

@Serializable3
public final class Dimensions {
	public final int width;
	public final int height;
	public static final DimensionsCompanion Companion = new DimensionsCompanion();
	
	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public Dimensions(int seen, int width, int height) {
		// Both required fields must have been read.
		if (3 != (seen & 3)) {
			// For example, seen 2 gives 2 & 3 = 2, not 3, so the error is reported and thrown.
			PluginExceptions.d(seen, 3, DimensionsSerializer.INSTANCE.d());
			throw null;
		}
		this.width = width;
		this.height = height;
	}
}
