/*
 * Carries a receiver and two integers and, when run, picks one action by kind. Kind 0 runs a
 * capture loop that fills fixed-size PCM buffers from an AudioRecord and hands each full one to a
 * callback. Kind 1 stores a new width and height and applies them only on change. Every other kind
 * passes both integers to a static method on a surface texture helper or a view renderer, from
 * either of two WebRTC packages.
 */
package unnamed;

import android.media.AudioRecord;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;

public final class DispatchRunnable2 implements Runnable {

    /**
     * Values 0 to 4 have their own branch; any other value takes the default branch.
     */
    public final int kind;
    public final Object receiver;
    public final int arg1;
    public final int arg2;

    /**
     * kind comes last here although it is the first field.
     */
    public DispatchRunnable2(Object receiver, int arg1, int arg2, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int second = this.arg2;
        int first = this.arg1;
        switch (kind) {
            case 0:
                // For kind 0, arg1 is the sample rate and arg2 the channel count, copied into each
                // delivered chunk.
                AudioBuffer audioBuffer = (AudioBuffer) this.receiver;
                LazyTag lazyTag = (LazyTag) audioBuffer.tagLazy;
                int sampleRate = first;
                int channelCount = second;
                try {
                    // Each pass fills one 2048-byte buffer; the loop ends on interrupt, or returns
                    // when the record is null or not recording.
                    while (!Thread.currentThread().isInterrupted()) {
                        AudioRecord audioRecord = (AudioRecord) audioBuffer.record;
                        boolean active = (audioRecord != null) && (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
                        if (!active) {
                            return;
                        }
                        // The field is read again and checked for null, so the inner loop works on
                        // a non-null reference.
                        AudioRecord audioRecord2 = (AudioRecord) audioBuffer.record;
                        if (audioRecord2 == null) {
                            return;
                        }
                        int BUFFER_SIZE_BYTES = 2048;
                        // A new array per pass means a chunk given to the callback is not
                        // overwritten by the next pass.
                        byte[] buffer = new byte[BUFFER_SIZE_BYTES];
                        int read = 0;
                        // Keep reading until the buffer is full, recording stops or the thread is interrupted.
                        boolean recording = true;
                        while (recording) {
                            // Reading at offset read for the remaining length lets short reads
                            // append: a first read of 1500 bytes makes the next request 548.
                            int readSize = audioRecord2.read(buffer, read, BUFFER_SIZE_BYTES - read);
                            // A zero result adds nothing. A negative result is an error code and
                            // ends recording through the failure path below.
                            if (readSize > 0) {
                                read += readSize;
                                LogHelper.debug(6, (String) lazyTag.getValue() + " read " + readSize + " bytes pcm data.", null);
                            } else if (readSize < 0) {
                                throw new IllegalStateException("AudioRecord.read returned " + readSize);
                            }
                            // Breaking here leaves a partial buffer, which the full-buffer check
                            // below then discards.
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            AudioRecord audioRecord3 = (AudioRecord) audioBuffer.record;
                            boolean isRecording = (audioRecord3 != null)
                                    && (audioRecord3.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
                            if (!isRecording) {
                                recording = false;
                            } else if (read >= BUFFER_SIZE_BYTES) {
                                recording = false;
                            } else {
                                recording = true;
                            }
                        }
                        // Only full 2048-byte buffers are delivered; partial data left after a
                        // stop or an interrupt is dropped.
                        if (read >= BUFFER_SIZE_BYTES) {
                            byte[] pcmData = buffer;
                            Action2 callback = (Action2) audioBuffer.callback;
                            if (callback != null) {
                                callback.invoke(new PcmChunk(0L, pcmData, sampleRate, channelCount, 16));
                            }
                        }
                    }
                } catch (Throwable cause) {
                    LogHelper.error(6, null, (String) lazyTag.getValue() + " Failed to record audio. cause: " + cause, null);
                    audioBuffer.release();
                }
                return;
            case 1:
                VideoSizeState videoSizeState = (VideoSizeState) this.receiver;
                int newWidth = first;
                int newHeight = second;
                boolean changed = false;
                // apply runs only if at least one dimension differs, so repeating the same size
                // costs nothing.
                if (videoSizeState.width != newWidth) {
                    videoSizeState.width = newWidth;
                    changed = true;
                }
                if (videoSizeState.height != newHeight) {
                    videoSizeState.height = newHeight;
                    changed = true;
                }
                if (changed) {
                    videoSizeState.apply();
                }
                return;
            case 2:
                // Kinds 2 to 5 forward first and second unchanged to the matching static method.
                SurfaceTextureHelper.e((SurfaceTextureHelper) this.receiver, first, second);
                return;
            case 3:
                org.amazon.chime.webrtc.SurfaceTextureHelper.d((org.amazon.chime.webrtc.SurfaceTextureHelper) this.receiver, first, second);
                return;
            case 4:
                SurfaceViewRenderer.a((SurfaceViewRenderer) this.receiver, first, second);
                return;
            // Kind 5 and any unlisted kind land here.
            default:
                org.amazon.chime.webrtc.SurfaceViewRenderer.a((org.amazon.chime.webrtc.SurfaceViewRenderer) this.receiver, first, second);
        }
    }
}
