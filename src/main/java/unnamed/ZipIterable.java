/*
 * Iterable with two modes, chosen by the constructor and stored in kind. Mode 0 wraps the
 * iterators of two lists in a ZipIterator, and mode 1 asks a host's provider to iterate with a
 * string key. The fields first and second hold different types in each mode, and toString formats
 * the elements only in mode 1.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ZipIterable implements Iterable {
    public final int kind;
    public final Object first, second;

    public ZipIterable(final List list, final List list2) {
        this.kind = 0;
        this.first = list;
        this.second = list2;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 1:
                final LookupHost host = (LookupHost) second;
                // Each call asks the provider again and passes it the host itself and the key.
                return ((IteratorProvider) host.provider).iterate(host, (String) first);
            default:
                return new ZipIterator(((List) first).iterator(), ((List) second).iterator());
        }
    }

    public String toString() {
        switch (kind) {
            case 1:
                final StringBuilder sb = new StringBuilder();
                sb.append('[');
                // Takes a fresh iterator, so each call walks the provider again, and puts what
                // FormatSpec appends between square brackets.
                new FormatSpec(", ", 3).appendTo(sb, iterator());
                sb.append(']');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public ZipIterable(final LookupHost second, final String first) {
        this.kind = 1;
        this.first = first;
        this.second = second;
    }
}
