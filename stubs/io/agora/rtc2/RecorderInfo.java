// Stand-in for io.agora.rtc2.RecorderInfo (Agora RTC SDK, AAR-only): a recording's file, length and size.
package io.agora.rtc2;

public class RecorderInfo {
    public String fileName;
    public int durationMs, fileSize;

    public RecorderInfo(String fileName, int durationMs, int fileSize) {
        this.fileName = fileName;
        this.durationMs = durationMs;
        this.fileSize = fileSize;
    }
}
