/*
 * Listens for signal events. Each event is encoded as JSON and passed, with a fixed notification
 * type, to a coroutine block on the main dispatcher. register adds this object to the shared
 * listener list, and start launches a separate block on the IO dispatcher.
 */
package unnamed;

public final class IotNotificationHandler implements BridgeHandlerRegistry, SignalListener {
   public final ConnectionEventFlow channel = new ConnectionEventFlow("nv_device_iot_notification");

   public final void onSignal(SignalEvent event) {
      // Every event is tagged lullabyPlayState, whatever it contains.
      IotNotificationType notificationType = IotNotificationType.lullabyPlayState;
      JsonFormat json = JsonFormat.DEFAULT;
      json.getClass();
      // The event is serialized with the default JSON format before the launch, so the coroutine
      // carries only the string.
      String payload = json.encodeToString((KSerializer)SignalEvent.Companion.serializer(), event);
      BackgroundDispatcher background = BackgroundDispatchers.DEFAULT;
      UiDispatcher main = UiDispatchers.MAIN;
      CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, main, null, new SignalDispatchBlock(this, notificationType, payload, null, 28), 2);
   }

   public final void register() {
      IotMessageRouter router = IotMessageRouter.INSTANCE;
      IotListenerRegistry.listeners.add(this);
   }

   public final void start() {
      CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, IoDispatchers.IO, null, new IotNotificationBlock(this, null, 0), 2);
   }
}
