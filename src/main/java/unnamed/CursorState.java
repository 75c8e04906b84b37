/*
 * Abstract base holding a position, a limit and a BufferHolder.
 */
package unnamed;

public abstract class CursorState {
  public int position;
  public int limit;
  public BufferHolder buffer;
}
