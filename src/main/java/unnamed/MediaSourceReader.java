/*
 * Declares two callbacks: one reads media samples from an extractor, the other metadata from a
 * retriever, each into an untyped sink.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public interface MediaSourceReader {
    void readSamples(MediaExtractor extractor, Object sink) throws IOException;
    void readMetadata(MediaMetadataRetriever retriever, Object sink);
}
