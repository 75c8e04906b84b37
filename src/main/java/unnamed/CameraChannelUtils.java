/*
 * Helpers for starting a background coroutine and for wiring Flutter Pigeon message channels for
 * the CameraX aspect-ratio strategy. registerAspectRatioStrategy binds five channel names either
 * to handlers on the given API or, when the API is null, to no handler.
 */
package unnamed;

public abstract class CameraChannelUtils {
   /**
    * Null-checks onStateCaught and onError, launches block on the default background dispatcher in
    * an empty scope, and attaches a completion callback that receives onError and block.
    */
   public static final void launchSafely(ParseState onStateCaught, FrameTimestamp onError, CompletionSink block) {
      onStateCaught.getClass();
      onError.getClass();
      CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, BackgroundDispatchers.DEFAULT, null, new LaunchBlock(onStateCaught, onError, block, null), 2).invokeOnCompletion(new CompletionCallback(onError, block, 3));
   }

   /**
    * A null api uses a fresh DefaultMessageCodec and sets every handler to null, which unregisters
    * all five channels. A non-null api uses the codec from the api's registrar for every channel.
    */
   public static void registerAspectRatioStrategy(ChannelMessenger messenger, AspectRatioStrategyApi api) {
      messenger.getClass();
      ChannelCodec codec;
      if (api != null) {
         codec = api.registrar.getCodec();
      } else {
         codec = new DefaultMessageCodec(4);
      }

      PigeonChannel channel = new PigeonChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_defaultConstructor", codec, null, 6);
      if (api != null) {
         // Each handler gets a distinct index, from 0 to 4, in the order the channels are
         // registered here, so the index must stay paired with its channel name.
         channel.setHandler(new AspectRatioHandler(api, 0));
      } else {
         channel.setHandler(null);
      }

      channel = new PigeonChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.ratio_16_9FallbackAutoStrategy", codec, null, 6);
      if (api != null) {
         channel.setHandler(new AspectRatioHandler(api, 1));
      } else {
         channel.setHandler(null);
      }

      channel = new PigeonChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.ratio_4_3FallbackAutoStrategy", codec, null, 6);
      if (api != null) {
         channel.setHandler(new AspectRatioHandler(api, 2));
      } else {
         channel.setHandler(null);
      }

      channel = new PigeonChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.getFallbackRule", codec, null, 6);
      if (api != null) {
         channel.setHandler(new AspectRatioHandler(api, 3));
      } else {
         channel.setHandler(null);
      }

      channel = new PigeonChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.getPreferredAspectRatio", codec, null, 6);
      if (api != null) {
         channel.setHandler(new AspectRatioHandler(api, 4));
      } else {
         channel.setHandler(null);
      }

   }
}
