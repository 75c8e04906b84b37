/*
 * Decodes each frame through its own FfmpegProxy: the input bytes are copied out of the input
 * buffer, decoded to pixel bytes and stored with the frame size in the output buffer. The proxy is
 * created and initialized in the constructor and released before the superclass release; e hands
 * returned output buffers to the superclass e through releaseOutputBufferBase.
 */
package ffdv.renderer;

import android.util.Log;

import androidx.annotation.NonNull;

import c1.h_2;
import c1.i_2;
import c1.j_2;
import c1.k_2;
import c1.l_2;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FfmpegVideoDecoder extends k_2 implements j_2.a_2 {
    public FfmpegVideoDecoder(i_2[] inputBuffers, l_2[] outputBuffers) {
        super(inputBuffers, outputBuffers);
        Log.i("FfmpegVideoDecoder", "create FfmpegVideoDecoder");

        ffmpegProxy = new FfmpegProxy();
        // Uses the shared static decoderMode, so all decoders start in the same mode.
        ffmpegProxy.initDecoder(FfmpegProxy.decoderMode);
    }

    public FfmpegProxy ffmpegProxy;

    @Override
    public void e(j_2 outputBuffer) {

        releaseOutputBufferBase((l_2) outputBuffer);
    }

    @NonNull
    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public i_2 j() {
        return new i_2(1);
    }

    @Override
    public h_2 l(Throwable error) {
        return new h_2(error);
    }

    @Override
    public h_2 m(@NonNull i_2 inputBuffer, @NonNull j_2 outputBuffer, boolean reset) {
        return decodeFrame(inputBuffer, (l_2) outputBuffer, reset);
    }

    @Override
    public void release() {
        ffmpegProxy.releaseDecoder();

        super.release();
    }

    @Override
    public l_2 k() {
        return new l_2(this);
    }

    public h_2 decodeFrame(i_2 inputBuffer, l_2 outputBuffer, boolean reset) {
        int[] outputWidth = new int[1];
        int[] outputHeight = new int[1];
        // Integer division: a v of 2,500,999 becomes 2500. array() requires a heap-backed buffer;
        // only the bytes between position and limit are passed.
        ByteBuffer inputData = inputBuffer.t;
        byte[] decodeResult = ffmpegProxy.decodeVideo(inputBuffer.v/1000, Arrays.copyOfRange(inputData.array(), inputData.arrayOffset() + inputData.position(), inputData.arrayOffset() + inputData.limit()), FfmpegProxy.outputFormat, outputWidth, outputHeight);
        // On null the output buffer is left unset and null is returned, the same value as the
        // success path.
        if (decodeResult == null) {
            Log.w("FfmpegVideoDecoder", "decode: result is null");
            return null;
        }

        // wrap shares the decoded array without copying; TextureVideoRenderer later copies v into
        // a bitmap of w by x pixels.
        outputBuffer.u = 1;
        outputBuffer.v = ByteBuffer.wrap(decodeResult);
        outputBuffer.w = outputWidth[0];
        outputBuffer.x = outputHeight[0];

        return null;
    }

    public void releaseOutputBufferBase(l_2 outputBuffer) {
        super.e(outputBuffer);
    }
}
