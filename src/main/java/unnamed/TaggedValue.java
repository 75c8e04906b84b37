/*
 * Mutable holder of a label, a value and a tag, with no behavior.
 */
package unnamed;

public final class TaggedValue {

    public String label;
    public Object value;
    public String tag;
}
