/*
 * Pool key made of a requested array size and an array class; two keys are equal when the sizes
 * match and the class is the same object, and offer hands the key back to the pool that created
 * it.
 */
package unnamed;

public final class ArrayPoolKey
  implements Poolable
{
  /**
   * size and arrayClass are mutable but feed equals and hashCode, so they must not change while
   * the key sits in a hash-based map or set.
   */
  public int size;
  public final ArrayKeyPool pool;
  public Class arrayClass;
  
  public ArrayPoolKey(ArrayKeyPool paramPool)
  {
    pool = paramPool;
  }
  
  @Override
  public final void offer()
  {
    pool.offer(this);
  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
    if (paramObject instanceof ArrayPoolKey)
    {
      ArrayPoolKey localKey = (ArrayPoolKey)paramObject;
      if (size == localKey.size && arrayClass == localKey.arrayClass) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final int hashCode()
  {
    // A null arrayClass adds 0, so a key with size 3 and no class hashes to 93.
    int i = 31 * size;
    Class localClass = arrayClass;
    return i + (localClass != null ? localClass.hashCode() : 0);
  }
  
  @Override
  public final String toString()
  {
    return "Key{size=" + size + "array=" + arrayClass + "}";
  }
}
