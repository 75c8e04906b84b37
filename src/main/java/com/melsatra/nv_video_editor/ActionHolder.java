package com.melsatra.nv_video_editor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The one export that holds the plug-in's slot: its ids, cancel flag and the last event it sent.
 */
public final class ActionHolder {
    public final Object jobId;
    public final String backend;
    public final Object cancelRequested;
    public final boolean recoveryProtocol;
    public Object lastEvent;
    public int cancelAttempts;
    /**
     * The sequence of the last event numbered for a recovery client.
     */
    public int sequence;

    public ActionHolder(String jobId, String backend, AtomicBoolean cancelRequested,
                        boolean recoveryProtocol) {
        this.jobId = jobId;
        this.backend = backend;
        this.cancelRequested = cancelRequested;
        this.recoveryProtocol = recoveryProtocol;
    }

}
