/*
 * Converts LiveDebugFramesSnapshot to and from four long fields: audioFrames, videoFrames,
 * audioFps and videoFps, at indexes 0 to 3 of one descriptor built in the static block. c reads
 * indexes in any order until it gets -1, and records which ones appeared in a bit mask that it
 * passes to the snapshot constructor. a writes each field under the same index. The index-to-field
 * mapping must match in b, c, a and the static block.
 */
package unnamed;

public final class LiveDebugFramesSnapshotSerializer implements rq5 {
   public static final LiveDebugFramesSnapshotSerializer INSTANCE;
   private static final hka descriptor;

   @Override
   public final xa7[] b() {
      ku7 longSerializer = ku7.a;
      // One entry per index, 0 to 3; the same object serves all four because every field is a
      // long.
      return new xa7[]{longSerializer, longSerializer, longSerializer, longSerializer};
   }

   @Override
   public final Object c(z73 decoder) {
      hka desc = descriptor;
      qq2 input = decoder.c(desc);
      boolean reading = true;
      // Bit i is set when index i is read: audioFrames 1, videoFrames 2, audioFps 4, videoFps 8,
      // so reading only audioFps and videoFps gives 12; unread fields stay 0.
      int seenMask = 0;
      long audioFrames = 0L;
      long videoFrames = 0L;
      long audioFps = 0L;
      long videoFps = 0L;

      while (reading) {
         // Indexes may come in any order or repeat; a repeated index overwrites the earlier value
         // and sets the same bit again.
         int index = input.j(desc);
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  if (index != 2) {
                     if (index != 3) {
                        // Any index other than -1 to 3 goes to ol5.k, and decoding returns null.
                        ol5.k(index);
                        return null;
                     }

                     videoFps = input.D(desc, 3);
                     seenMask |= 8;
                  } else {
                     audioFps = input.D(desc, 2);
                     seenMask |= 4;
                  }
               } else {
                  videoFrames = input.D(desc, 1);
                  seenMask |= 2;
               }
            } else {
               audioFrames = input.D(desc, 0);
               seenMask |= 1;
            }
         } else {
            reading = false;
         }
      }

      // Reached only after -1 ends the loop.
      input.a(desc);
      return new LiveDebugFramesSnapshot(audioFrames, videoFrames, audioFps, videoFps, seenMask);
   }

   @Override
   public final hka d() {
      return descriptor;
   }

   @Override
   public final void a(mf4 encoder, Object value) {
      LiveDebugFramesSnapshot snapshot = (LiveDebugFramesSnapshot) value;
      long videoFps = snapshot.videoFps;
      long audioFps = snapshot.audioFps;
      long videoFrames = snapshot.videoFrames;
      long audioFrames = snapshot.audioFrames;
      hka desc = descriptor;
      // Fields go out in index order 0 to 3; when output.f is false, a snapshot with audioFrames 0
      // and videoFps 30 emits only index 3.
      rq2 output = encoder.c(desc);
      // Default (zero) values are written only when the format asks for defaults.
      if (output.f(desc) || audioFrames != 0L) {
         output.j(desc, 0, audioFrames);
      }

      if (output.f(desc) || videoFrames != 0L) {
         output.j(desc, 1, videoFrames);
      }

      if (output.f(desc) || audioFps != 0L) {
         output.j(desc, 2, audioFps);
      }

      if (output.f(desc) || videoFps != 0L) {
         output.j(desc, 3, videoFps);
      }

      output.a(desc);
   }

   static {
      // INSTANCE is set before the descriptor is built, and the descriptor receives this same
      // instance.
      LiveDebugFramesSnapshotSerializer serializer = new LiveDebugFramesSnapshotSerializer();
      INSTANCE = serializer;
      fh9 generatedDescriptor = new fh9("com.melsatra.sdk.player.debug.LiveDebugFramesSnapshot", serializer, 4);
      // The names are given in index order 0 to 3, matching the indexes that c and a use.
      generatedDescriptor.k("audioFrames", true);
      generatedDescriptor.k("videoFrames", true);
      generatedDescriptor.k("audioFps", true);
      generatedDescriptor.k("videoFps", true);
      descriptor = generatedDescriptor;
   }
}
