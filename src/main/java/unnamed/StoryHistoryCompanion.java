/*
 * Exposes StoryRecordSerializer's shared instance through a serializer method.
 */
package unnamed;

public final class StoryHistoryCompanion {
	public final xa7 serializer() {
		return StoryRecordSerializer.INSTANCE;
	}
}
