/*
 * Task run against a Recorder and chosen by kind: kind 0 services a pending recording, and any
 * other kind retries surface setup from the latest surface request. For kind 0 the decision is
 * made while holding recorder.lock, and the chosen start or finalize call runs after the lock is
 * released.
 */
package unnamed;

import java.util.Set;

public final class RecorderRunnable implements Runnable {
   public final int kind;
   public final Recorder recorder;

   public RecorderRunnable(Recorder recorder, int kind) {
      this.kind = kind;
      this.recorder = recorder;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      int startFlag = 0;
      Recorder recorder = this.recorder;
      switch(kind) {
      case 0: {
         PendingRecording recordingToStart;
         int finalizeCode;
         PendingRecording recordingToFinalize;
         synchronized(recorder.lock) {
            LogSettings.log("Recorder", "tryServicePendingRecording on state: " + recorder.state);
            // Only state ordinals 1 and 2 service a pending recording: ordinal 1 clears stateFlag
            // so startRecording gets false, ordinal 2 keeps it at 1 so it gets true, and any other
            // ordinal does nothing.
            int ordinal = recorder.state.ordinal();
            int stateFlag = 1;
            recordingToStart = null;
            service: {
               if (ordinal != 1) {
                  if (ordinal != 2) {
                     finalizeCode = 0;
                     recordingToFinalize = null;
                     break service;
                  }
               } else {
                  stateFlag = 0;
               }

               // With a non-inactive session a recording is created only when none is active, no
               // reset is needed and a pending factory exists; otherwise it only warns or does
               // nothing.
               if (recorder.sessionState != SessionState.INACTIVE) {
                  if (recorder.activeRecording == null && !recorder.needReset) {
                     if (recorder.pendingFactory != null) {
                        recordingToStart = recorder.createRecording(recorder.state);
                        recordingToFinalize = null;
                        finalizeCode = startFlag;
                        startFlag = stateFlag;
                     } else {
                        finalizeCode = 0;
                        startFlag = stateFlag;
                        recordingToFinalize = null;
                     }
                  } else {
                     LogSettings.warn("Recorder", "PendingRecording is not handled, active recording = " + recorder.activeRecording + ", need reset flag = " + recorder.needReset);
                     finalizeCode = 0;
                     startFlag = stateFlag;
                     recordingToFinalize = null;
                  }
               } else {
                  // With an inactive session the pending recording is detached and the pending
                  // state reset under the lock, then finalized with code 4 once the lock is
                  // released.
                  recordingToFinalize = recorder.pendingRecording;
                  recorder.pendingRecording = null;
                  recorder.resetPending();
                  Set stateSet = Recorder.stateSet;
                  startFlag = 4;
                  finalizeCode = startFlag;
                  startFlag = stateFlag;
               }
            }
         }

         // Runs outside the lock; the branches above set at most one of the two recordings.
         if (recordingToStart != null) {
            recorder.startRecording(recordingToStart, startFlag != 0);
         } else if (recordingToFinalize != null) {
            recorder.finalizeRecording(recordingToFinalize, finalizeCode);
         }
         return;
      }
      default: {
         // A retry needs the last surface request; without one invalidState is called instead of
         // setting up a surface.
         SurfaceRequest request = recorder.latestSurfaceRequest;
         if (request != null) {
            recorder.setupSurface(request, recorder.surfaceSettings, false);
         } else {
            Logger2.invalidState("surface request is required to retry initialization.");
         }
         return;
      }
      }
   }
}
