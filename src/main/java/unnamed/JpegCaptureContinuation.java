/*
 * One coroutine lambda class with two unrelated bodies, chosen by resumeLabel, which each
 * constructor fixes. Label 1 rotates, optionally flips, and JPEG-encodes a captured bitmap,
 * delivers it through the request's callback or reports the failure, then always recycles the
 * bitmaps and finishes the capture. Label 0 finds the first item the device's selector maps to a
 * non-null key and launches a SafeInvokeCoroutine job for it into a shared list. create copies the
 * captured values into a fresh instance, and invoke runs that copy's invokeSuspend at once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class JpegCaptureContinuation
extends LambdaBase
implements Function2 {
   /**
    * The five Object fields hold different types per label: for label 1 they hold the holder,
    * image, request, list and flag; for label 0 they hold the candidates, device api, jobs list
    * and device info. Casts in every method depend on this pairing.
    */
   public final int resumeLabel;
   public final Object items;
   public final Object sink;
   public final Object results;
   public final Object flag;
   public Object scope;


   public JpegCaptureContinuation(ValueHolder2 holder, CroppedImage image, CaptureRequest request, ArrayList list, AtomicBoolean done, Continuation continuation) {
      super(2, continuation);
      this.resumeLabel = 1;
      this.scope = holder;
      this.items = image;
      this.results = request;
      this.sink = list;
      this.flag = done;
   }


   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // For label 0 the incoming value becomes scope, the coroutine scope used for launching. For
      // label 1, scope keeps the holder and the value is ignored.
      switch(this.resumeLabel) {
      case 0:
         JpegCaptureContinuation lambda = new JpegCaptureContinuation((List)this.items, (DeviceApi)this.sink, (List)this.results, (DeviceInfo)this.flag, continuation);
         lambda.scope = value;
         return lambda;
      default:
         return new JpegCaptureContinuation((ValueHolder2)this.scope, (CroppedImage)this.items, (CaptureRequest)this.results, (ArrayList)this.sink, (AtomicBoolean)this.flag, continuation);
      }
   }


   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScopeHolder scopeHolder = (CoroutineScopeHolder)scope;
      Continuation continuation = (Continuation)completion;
      switch(this.resumeLabel) {
      case 0:
         return ((JpegCaptureContinuation)this.create(scopeHolder, continuation)).invokeSuspend(Unit.INSTANCE);
      default:
         return ((JpegCaptureContinuation)this.create(scopeHolder, continuation)).invokeSuspend(Unit.INSTANCE);
      }
   }


   @Override
   public final Object invokeSuspend(Object result) {
      switch(this.resumeLabel) {
      case 0: {
         CoroutineScopeHolder coroutineScope = (CoroutineScopeHolder)this.scope;
         // The suspended marker is fetched but unused, and neither body suspends. throwOnFailure
         // rethrows if the lambda was resumed with a failed result.
         CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
         ResultKt.throwOnFailure(result);
         Iterable candidates = (List)this.items;
         DeviceApi deviceApi = (DeviceApi)this.sink;
         PthreadRWLock selector = deviceApi.selector;
         Iterator iterator = candidates.iterator();
         Boolean added = null;
         Object match;
         // Stops at the first candidate whose selector result is non-null; match stays null when
         // the list is empty or no candidate qualifies.
         do {
            if(!iterator.hasNext()) {
               match = null;
               break;
            }
            match = iterator.next();
         } while(selector.invoke(match) == null);
         if(match != null) {
            List jobs = (List)this.results;
            DeviceInfo deviceInfo = (DeviceInfo)this.flag;
            // The selector is invoked a second time on the match, and a job is launched only if
            // that call again returns a non-null key. The body returns add's Boolean, or null when
            // nothing was launched.
            Object key = selector.invoke(match);
            if(key != null) {
               added = jobs.add(CoroutineLauncher.launch(coroutineScope, null, null, new SafeInvokeCoroutine(deviceApi, deviceInfo, key, null, 2), 3));
            }
         }
         return added;
      }
      default: {
         AtomicBoolean done = (AtomicBoolean)this.flag;
         CaptureRequest request = (CaptureRequest)this.results;
         CroppedImage image = (CroppedImage)this.items;
         ValueHolder2 holder = (ValueHolder2)this.scope;
         CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
         ResultKt.throwOnFailure(result);
         Bitmap output = null;
         Bitmap source = null;
         try {
            // A bitmap already stored in the holder is used in preference to decoding the image
            // again.
            source = (Bitmap)holder.value;
            if(source == null) {
               source = FutureUtils.decodeBitmap(image);
            }
            CameraHandle camera = request.camera;
            CameraState cameraState;
            int rotation;
            if(camera != null && (cameraState = camera.getState()) != null) {
               rotation = ((CameraStateImpl)cameraState).rotationSource.getRotationDegrees();
            } else {
               // With no camera or camera state, a fixed rotation of 90 degrees is applied.
               rotation = 90;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // The rotated bitmap stays the one released on failure until the flipped copy replaces it
            output = rotated;
            // After flipping, the rotated bitmap is recycled at once and output switches to the
            // flipped copy, so the finally block releases the flipped one.
            if(request.shouldFlip) {
               Bitmap flipped = BitmapTransforms.flip(rotated);
               rotated.recycle();
               output = flipped;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 80 into memory; width and height are taken
            // from the bitmap that was actually encoded.
            output.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] jpeg = stream.toByteArray();
            CaptureCallback onCaptured = request.onCaptured;
            ArrayList targets = (ArrayList)this.sink;
            onCaptured.deliver(targets, jpeg, new Integer(output.getWidth()), new Integer(output.getHeight()));
         } catch(Exception e) {
            ErrorCallback onError = request.onError;
            String message = e.getLocalizedMessage();
            if(message == null) {
               message = e.toString();
            }
            onError.invoke(message);
         } finally {
            // The isRecycled checks prevent recycling a bitmap twice when output and source are
            // the same object or were already released. Source is recycled even when it came from
            // holder.value.
            if(output != null && !output.isRecycled()) {
               output.recycle();
            }
            if(source != null && !source.isRecycled()) {
               source.recycle();
            }
            // finishCapture runs after success and failure alike, with the done flag, the holder
            // and the image.
            CaptureRequest.finishCapture(done, holder, image);
         }
         return Unit.INSTANCE;
      }
      }
   }


   /**
    * Builds the label-0 variant; scope is left unset here and is filled in by create.
    */
   public JpegCaptureContinuation(List items, DeviceApi deviceApi, List results, DeviceInfo deviceInfo, Continuation continuation) {
      super(2, continuation);
      this.resumeLabel = 0;
      this.items = items;
      this.sink = deviceApi;
      this.results = results;
      this.flag = deviceInfo;
   }
}
