/*
 * Random-access list base over a public double array; subclasses implement adding and index
 * removal.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class DoubleArrayList extends AbstractMutableListBase implements RandomAccess {

   public double[] values;

   public abstract void add(double element);

   public abstract void removeAt(int index);

}
