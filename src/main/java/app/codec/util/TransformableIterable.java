/*
 * Contract pairing a per-element transform with a factory for fresh iterators.
 */
package app.codec.util;

import java.util.Iterator;

public interface TransformableIterable {
    Object transform(Object element) ;

    Iterator newIterator();
}
