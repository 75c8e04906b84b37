/*
 * Declares a single source of an Android Bundle for callers to read.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getBundle();
}
