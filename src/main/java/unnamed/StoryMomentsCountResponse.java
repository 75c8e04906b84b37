/*
 * Serializable response holding one integer count, whose constructor takes a field mask.
 */
package unnamed;

@Serializable
public final class StoryMomentsCountResponse
{
  public static final StoryMomentsCountResponseCompanion Companion = new StoryMomentsCountResponseCompanion();
  public final int count;
  
  public StoryMomentsCountResponse(int paramInt1, int paramInt2)
  {
    // Bit 0 must be set: a mask of 0 throws the missing-field exception, and a mask of 1 stores
    // the count.
    if (1 != (paramInt1 & 0x1))
    {
      PluginExceptions.throwMissingFieldException(paramInt1, 1, StoryMomentsCountResponseSerializer.INSTANCE.getDescriptor());
      throw null;
    }
    else
    {
      count = paramInt2;
      return;
    }
  }
}
