/*
 * Receives ranges, timestamps, per-track format changes and written samples; writing a sample may
 * throw ParsingException.
 */
package unnamed;

public interface SampleSink {

    void onRange(long start, long end);

    void onTimestamp(long timestamp);

    void onFormatChange(ExtractorOutput extractorOutput, int trackId);

    void onSampleWritten(ParsableBuffer sampleData, long timestamp, int sampleFlags, boolean key) throws ParsingException;

}
