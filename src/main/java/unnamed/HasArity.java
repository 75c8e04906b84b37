/*
 * A BaseSource2 that reports how many arguments it takes.
 */
package unnamed;

public interface HasArity extends BaseSource2 {
    public int getArity();
}
