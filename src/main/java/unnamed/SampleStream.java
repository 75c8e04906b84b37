/*
 * Contract for a sample stream that seeks, reads into a w65 result, skips, routes output to a dr4,
 * and is released.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;

public interface SampleStream {
    /**
     * By default returns the shared w2a.z list.
     */
    default List getFormats() {
        mg6 list = qg6.w;
        return w2a.z;
    }

    void seek(long position, long time);

    int read(cr4 input, w65 result) throws IOException;

    boolean skip(cr4 input) throws EOFException;

    void setOutput(dr4 output);

    void release();
}
