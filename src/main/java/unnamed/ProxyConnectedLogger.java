/*
 * Runs as a single-step coroutine body that writes one info log line when a proxy connection is
 * reported. create copies the captured handler, channel, uid, type, ip and elapsed time into each
 * fresh instance, and invoke builds such an instance and runs it at once.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ProxyConnectedLogger extends SuspendLambda implements Function1 {
   public final AgoraRtcEventHandler handler;
   public final String channel;
   public final int uid;
   public final int type;
   public final String ip;
   public final int elapsedMs;

   public ProxyConnectedLogger(AgoraRtcEventHandler handler, String channel, int uid, int type, String ip, int elapsedMs, Continuation continuation) {
      super(1, continuation);
      this.handler = handler;
      this.channel = channel;
      this.uid = uid;
      this.type = type;
      this.ip = ip;
      this.elapsedMs = elapsedMs;
   }

   @Override
   public final Continuation create(Continuation completion) {
      return new ProxyConnectedLogger(this.handler, this.channel, this.uid, this.type, this.ip, this.elapsedMs, completion);
   }

   @Override
   public final Object invoke(Object completion) {
      return ((ProxyConnectedLogger) this.create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // A failed incoming result is rethrown here before anything is logged.
      ResultKt.throwOnFailure(result);
      // A null ip prints as "-", so the line is still written when no address is known.
      PlatformMediaProtectionManager.logInfo(this.handler.logger, StringFormat.builderWith(this.uid, "Proxy connected: channel=", this.channel, ", uid=", ", type:").append(this.type).append(", ip=").append(this.ip != null ? this.ip : "-").append(", elapsedMs:").append(this.elapsedMs).toString());
      return Unit.INSTANCE;
   }
}
