package com.melsatra.nv_video_editor;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import java.io.File;

/**
 * Closes the export once the drain thread is done: releases the encoder, stops the muxer when it
 * started (which writes the mp4's index) and releases it. A muxer that fails to stop leaves no
 * file behind.
 */
public final class FinishAction {
    public final Holder drainRef;
    public final Holder codecRef;
    public final Holder muxerRef;
    public final File file;

    public FinishAction(Holder drainRef, Holder codecRef, Holder muxerRef, File file) {
        this.drainRef = drainRef;
        this.codecRef = codecRef;
        this.muxerRef = muxerRef;
        this.file = file;
    }

    public void invoke() {
        MediaCodec codec = (MediaCodec) codecRef.value;
        if (codec != null) {
            try {
                codec.release();
            } catch (RuntimeException e) {
                // The codec is gone either way.
            }
        }
        MediaMuxer muxer = (MediaMuxer) muxerRef.value;
        if (muxer == null) {
            return;
        }
        EncoderDrainThread drain = (EncoderDrainThread) drainRef.value;
        try {
            if (drain != null && drain.formatReceived) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            file.delete();
        } finally {
            try {
                muxer.release();
            } catch (RuntimeException e) {
                // The muxer is gone either way.
            }
        }
    }
}
