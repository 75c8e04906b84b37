/*
 * Static setup builds a logger tagged with the app name plus "-FCM" and subscribes an
 * FcmEventHandler to FcmRegistry.events once per class load. dispatchTask runs the token task on
 * the background dispatcher.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class FcmSupport {
   public static final ReentrantLock lock = new ReentrantLock();
   public static final TaggedLogger fcmState;

   static {
      String tag = StringJoin.concat(AppIdentity.INSTANCE.name, "-FCM");
      fcmState = new TaggedLogger(tag);
      Observers.subscribe(FcmRegistry.events, new FcmEventHandler(2));
   }

   public static final Object dispatchTask(String token, LambdaBase continuation) {
      Object result = Coroutines.withContext(DispatcherDefaults.background, new TokenRegisterTask(1, token, null), continuation);
      // Passes the suspension marker straight back so the caller suspends; otherwise returns Unit.
      if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
