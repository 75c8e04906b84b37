/*
 * Collection base where each subclass supplies the count through computeSize, and the final size
 * method returns it.
 */
package app.codec.util;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class AbstractSizedCollection extends AbstractCollection implements Collection, KMappedMarker {
    public abstract int computeSize();

    public final int size() {
        return this.computeSize();
    }
}
