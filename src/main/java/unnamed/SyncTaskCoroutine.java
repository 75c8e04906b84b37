/*
 * Runs one of three coroutine bodies chosen by label, reading the same fields differently for each
 * label. Label 0 logs and reports a device data update. Label 1 starts a fetch coroutine and a
 * drain coroutine that share a new lock, frame queue and camera state. Label 2 turns a sound URL
 * into a local file path and launches a worker with it on the main dispatcher. Each invoke goes
 * through create, so every run uses a fresh instance bound to its continuation.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SyncTaskCoroutine extends LambdaBase implements Function2 {
   /**
    * For label 1, create fills this with the coroutine scope. For label 0 it is the updated data
    * object whose class name is logged, and for label 2 it is the target whose scope launches the
    * worker.
    */
   public Object com;
   public final Object file;

   public final long stream;
   // Selects which of the three coroutine bodies runs
   public final int label;
   /**
    * Holds an identifier string for label 0, the slice list for label 1 or the sound source for
    * label 2, and create casts it to match.
    */
   public final Object identifierForVendor;

   public SyncTaskCoroutine(List list, MediaSourceSession session, long stream, Continuation continuation) {
      super(2, continuation);
      this.label = 1;
      this.identifierForVendor = list;
      this.file = session;
      this.stream = stream;
   }

   public SyncTaskCoroutine(Object identifierForVendor, Object com, Object file, long stream, Continuation continuation, int label) {
       super(2, continuation);
       this.label = label;
       this.identifierForVendor = identifierForVendor;
       this.com = com;
       this.file = file;
       this.stream = stream;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // All three branches do the same thing: build a fresh instance for the continuation, then
      // run its body with Unit.
      if (label == 0) {
         return ((SyncTaskCoroutine)this.create((CoroutineScopeHolder)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
      } else if (label == 1) {
         return ((SyncTaskCoroutine)this.create((CoroutineScopeHolder)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
      } else {
         return ((SyncTaskCoroutine)this.create((CoroutineScopeHolder)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      if (label == 0) {
         return new SyncTaskCoroutine((String) this.identifierForVendor, this.com, (DeviceInfo) this.file, this.stream, continuation, 0);
      } else if (label == 1) {
         // Only label 1 keeps the value passed to create, which invoke supplies as the scope its
         // body launches into. Labels 0 and 2 copy com instead.
         SyncTaskCoroutine coroutine = new SyncTaskCoroutine((List)this.identifierForVendor, (MediaSourceSession)this.file, this.stream, continuation);
         coroutine.com = value;
         return coroutine;
      } else {
         return new SyncTaskCoroutine((UrlSource) this.identifierForVendor, (ShadowUpdateTarget) this.com, (ShadowUpdateTarget) this.file, this.stream, continuation, 2);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         if (label == 0) {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(result);
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, StringConcat.concat("Update [", (String) this.identifierForVendor, "] data for ", KotlinClasses.of(this.com.getClass()).getName(), "."), null, 6);
            ShadowUpdater.INSTANCE.reportDeviceUpdate((DeviceInfo)this.file, this.com, this.stream, true, "BrateTecUpdated");
            return Unit.INSTANCE;
         } else if (label == 1) {
            CoroutineScopeHolder scope = (CoroutineScopeHolder)this.com;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(result);
            // The queue, lock and camera state are created once and passed to both coroutines, so
            // the fetch loop and the paced drain work on the same objects under the same lock.
            FrameQueue frameQueue = new FrameQueue();
            ReentrantLock lock = new ReentrantLock();
            CameraState cameraState = new CameraState();
            CoroutineLauncher.launch(scope, null, null, new SliceFetchLoop((List)this.identifierForVendor, lock, (MediaSourceSession)this.file, cameraState, frameQueue, this.stream, null), 3);
            // The result returned is the handle from launching the drain coroutine; the fetch
            // loop's handle is not kept.
            return CoroutineLauncher.launch(scope, null, null, new PacedDrainCoroutine(lock, (MediaSourceSession)this.file, cameraState, frameQueue, null), 3);
         } else {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(result);
            UrlSource source = (UrlSource)this.identifierForVendor;
            boolean isLocal = source.isLocal;
            String url = source.url;
            String path;
            if (isLocal) {
               path = StringUtils.removePrefix(url, "file://");
            } else {
               // Download the remote sound into a temporary file
               URL remote = URI.create(url).toURL();
               ByteArrayOutputStream output = new ByteArrayOutputStream();
               InputStream input = remote.openStream();
               try {
                  byte[] buffer = new byte[4096];
                  while (true) {
                     int read = input.read(buffer);
                     Integer count = read;
                     // A count of zero or less ends the loop, since read returns -1 at end of
                     // stream. For example, a 10000-byte body arrives in reads of at most 4096
                     // bytes before that -1.
                     if (read <= 0) {
                        count = null;
                     }

                     if (count == null) {
                        Unit done = Unit.INSTANCE;
                        break;
                     }

                     output.write(buffer, 0, count.intValue());
                  }
               } catch (Throwable e) {
                  try {
                     throw e;
                  } finally {
                     CloseableUtils.closeFinally(input, e);
                  }
               }

               input.close();
               byte[] bytes = output.toByteArray();
               // The whole body is held in memory before it is written to a temp file with prefix
               // sound and no suffix, which is deleted when the JVM exits.
               File tempFile = File.createTempFile("sound", "");
               FileOutputStream fileOutput = new FileOutputStream(tempFile);

               try {
                  fileOutput.write(bytes);
                  tempFile.deleteOnExit();
               } catch (Throwable e) {
                  try {
                     throw e;
                  } finally {
                     CloseableUtils.closeFinally(fileOutput, e);
                  }
               }

               fileOutput.close();
               path = tempFile.getAbsolutePath();
            }

            ShadowUpdateTarget target = (ShadowUpdateTarget)this.com;
            CoroutineScopeHandle scope = target.scope;
            // The worker runs on the main dispatcher within the target's scope and receives the
            // resolved path, the original source and the stream value.
            CoroutineLauncher.launch(scope, MainDispatcherHolder.dispatcher, null, new ShadowUpdateWorker(target, path, (ShadowUpdateTarget)this.file, (UrlSource)this.identifierForVendor, this.stream, null), 2);
            return Unit.INSTANCE;
         }
      } catch (Throwable thrown) {
         // Checked exceptions, such as an IOException from opening or writing streams, leave
         // invokeSuspend unwrapped by way of rethrow.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T lets a checked throwable escape without a throws clause, and the
      // return type lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
