/*
 * Static helpers: one tests whether a set of fully specified ranges can serve a request that may
 * leave bit depth or encoding open, and the other creates missing parent directories for a file
 * path.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public abstract class RangeAndDirectoryUtil {
    // A bit depth or encoding of 0 on the requested range matches any candidate.
    public static final boolean containsRange(DynamicRangeSpec requested, Set range) {
        requested.getClass();
        range.getClass();
        // A fully specified request must appear in the set exactly. Only partial requests take the
        // scan below, which stops at the first candidate that fits.
        if (requested.isFullySpecified()) {
            return range.contains(requested);
        }
        Iterator iterator = range.iterator();
        Object match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
            DynamicRangeSpec candidate = (DynamicRangeSpec) match;
            int rangeB;
            int rangeA;
            // Every set element is required to be fully specified, and the check runs before each
            // field is read.
            StateChecks.require("Fully specified range is not actually fully specified.", candidate.isFullySpecified());
            rangeB = candidate.bitDepth;
            if (requested.bitDepth != 0 && rangeB != requested.bitDepth) continue;
            StateChecks.require("Fully specified range is not actually fully specified.", candidate.isFullySpecified());
            rangeA = candidate.encoding;
            if (requested.encoding == 0) {
                break;
            }
            // A requested encoding of 2 accepts any candidate encoding except 1; other values need
            // an exact match. Example: a request with depth 0 and encoding 2 fits a candidate with
            // depth 10 and encoding 3, because depth 0 is open and 3 is not 1.
            if ((requested.encoding == 2 && rangeA != 1) || requested.encoding == rangeA) {
                break;
            }
        } while (true);

        return match != null;
    }

    public static final void ensureParentDirectory(String str) {
        File file = new File(str);
        file.getParentFile().getClass();
        if (!file.getParentFile().exists()) {
            file.getParentFile().getClass();
            file.getParentFile().mkdirs();
        }
    }
}
