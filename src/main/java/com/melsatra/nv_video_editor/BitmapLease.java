package com.melsatra.nv_video_editor;

import android.graphics.Bitmap;

/**
 * A bitmap handed out by BitmapEncoderState.obtain: the state it came from, the bitmap, the
 * state's time when it was handed out, and the lease id.
 */
public final class BitmapLease {
    public final BitmapEncoderState owner;
    public final Bitmap bitmap;
    public final long time;
    public final long leaseId;

    public BitmapLease(BitmapEncoderState owner, Bitmap bitmap, long time, long leaseId) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.time = time;
        this.leaseId = leaseId;
    }
}
