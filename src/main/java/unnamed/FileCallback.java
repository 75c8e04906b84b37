package unnamed;

import java.io.File;

/**
 * Callback that receives a file.
 */
public interface FileCallback {
    /**
     * Receives the file once it is ready.
     */
    void onFileReady(File file);
}
