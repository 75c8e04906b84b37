/*
 * Maps each RenderAction ordinal to a case number from 1 to 4, so a switch over these cases does
 * not depend on the enum's declaration order. Each assignment ignores NoSuchFieldError, which
 * leaves 0 for a constant that no longer exists.
 */
package unnamed;

public abstract class RenderActionSwitchMap
{
  public static final int[] $SwitchMap$unnamed$RenderAction;
  
  static
  {
    int[] arrayOfInt = new int[RenderAction.values().length];
    try
    {
      arrayOfInt[RenderAction.DISCARD.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      arrayOfInt[RenderAction.RENDER.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      arrayOfInt[RenderAction.RENDER_FINAL.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      arrayOfInt[RenderAction.END.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    $SwitchMap$unnamed$RenderAction = arrayOfInt;
  }
}
