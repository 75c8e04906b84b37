/*
 * Holds one shared LazyValue made by ItemList.lazy from a StepThree.
 */
package unnamed;

public interface MediaDefaults {
   LazyValue DEFAULT = ItemList.lazy(new StepThree(17));
}
