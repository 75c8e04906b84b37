package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilenameFilter(String str) {
        this.prefix = str;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        // Case-sensitive prefix match on the file name alone. The directory argument is not
        // consulted.
        return str.startsWith(this.prefix);
    }
}
