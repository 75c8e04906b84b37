/*
 * Receives extracted media samples: a format, sample data from a buffer or an input, and
 * per-sample metadata. The default sendParsable forwards to appendSampleData with flags 0, and
 * readFromInput forwards to readFromSource. onFlush does nothing unless an implementation
 * overrides it.
 */
package unnamed;

public interface TrackOutputSink {

    void sampleMetadata(long timeUs, int flags, int size, int offset, SampleMetadata cryptoData);

    void setFormat(VideoFormatInfo format);

    default void sendParsable(int length, ParsableBuffer data) {
        this.appendSampleData(data, length, 0);
    }

    int readFromSource(ExtractorInput input, int length, boolean allowEndOfInput);

    void appendSampleData(ParsableBuffer data, int length, int flags);

    default int readFromInput(ExtractorInput input, int length, boolean allowEndOfInput) {
        return this.readFromSource(input, length, allowEndOfInput);
    }

    default void onFlush(long timeUs) {}
}
