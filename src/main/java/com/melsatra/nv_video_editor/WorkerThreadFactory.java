/*
 * Creates the export worker threads with one fixed name, each as a daemon thread.
 */
package com.melsatra.nv_video_editor;

import java.util.concurrent.ThreadFactory;

/**
 * Names the plug-in's export worker thread.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "nv-video-editor-native-export");
        // A daemon thread does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    }
}
