/*
 * Abstract base whose subclasses produce a text through describe().
 */
package unnamed;

public abstract class DescriptionProvider {
  public abstract String describe();
}
