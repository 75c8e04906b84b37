/*
 * Holds the outputs of a camera stream. The constructor requires every output to have the same
 * format as the first one; if any differs, it logs an error and does not complete.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class CameraStreamConfig {
    public final List outputs;

    public CameraStreamConfig(List outputs) {
        this.outputs = outputs;
        StreamOutput first = (StreamOutput) ListUtils.first(outputs);
        if (!outputs.isEmpty()) {
            Iterator it = outputs.iterator();
            while (it.hasNext()) {
                if (((StreamOutput) it.next()).format != first.format) {
                    ErrorReporter.logError("All outputs must have the same format!");
                    throw null;
                }
            }
        }
    }

    @Override
    public final String toString() {
        // The image source part of the text is a fixed string that always reads null.
        return CaptureSessionUtils.appendList(new StringBuilder("CameraStream.Config(outputs="), this.outputs, ", imageSourceConfig=null)");
    }
}
