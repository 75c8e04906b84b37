/*
 * Abstract subclass of MapFactory2 that adds no members of its own.
 */
package app.codec.util;

public abstract class PrimitiveCollection extends MapFactory2 {
}
