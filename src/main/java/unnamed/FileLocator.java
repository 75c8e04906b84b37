/*
 * Abstract base that stores a File at construction and leaves getFile to subclasses.
 */
package unnamed;

import java.io.File;

public abstract class FileLocator {
    public final File file;

    public FileLocator(File file) {
        this.file = file;
    }

    public abstract File getFile();
}
