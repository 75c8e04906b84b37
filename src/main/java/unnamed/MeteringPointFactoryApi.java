/*
 * Tells the Dart side about new metering point instances so that both sides share one identifier
 * for each. Each method first answers the callback with a failure if the registrar is released. It
 * answers with success and sends no message if the instance is already known. Otherwise it
 * registers the instance, sends the new identifier over a named channel and leaves the outcome to
 * the reply handler. The two methods differ only in channel name and reply handler type.
 */
package unnamed;

import kotlin.Result;
import kotlin.Unit;

public final class MeteringPointFactoryApi {
    public final PigeonRegistrar binaryMessenger;

    public MeteringPointFactoryApi(PigeonRegistrar binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }

    public void createDisplayOrientedMeteringPoint(MeteringPointRequest pointInstance, ResultCallback callback) {
        pointInstance.getClass();
        AbstractTaskHost registrar = this.binaryMessenger;
        MeteringPointCodec api = (MeteringPointCodec) registrar.callback;
        // Once the registrar is released, no message is sent; the callback gets a Result failure
        // wrapping a FlutterError with code ignore-calls-error.
        if (registrar.released) {
            FlutterError flutterError = new FlutterError("ignore-calls-error", "Calls to Dart are being ignored.", "");
            callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(flutterError))));
            return;
        }
        // Skipping known instances keeps one identifier per object, and the callback still
        // receives success with Unit.
        if (api.containsInstance(pointInstance)) {
            callback.invoke(Result.box_impl(Result.constructor_impl(Unit.INSTANCE)));
            return;
        }
        // addInstance must run before send, because the identifier it returns is the only payload
        // of the message.
        long pointInstanceIdentifier = api.addInstance(pointInstance);
        BinaryMessenger messenger = (BinaryMessenger) registrar.owner;
        MessageCodec codec = registrar.getCache();
        DartMessageChannel channel = new DartMessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.DisplayOrientedMeteringPointFactory.pigeon_newInstance", codec, null, 6);
        channel.send(ListFactory.listOf(Long.valueOf(pointInstanceIdentifier)), new PacketObserver(callback, 29));
    }

    public void createMeteringPoint(MeteringPointRequest pointInstance, ResultCallback callback) {
        pointInstance.getClass();
        AbstractTaskHost registrar = this.binaryMessenger;
        MeteringPointCodec api = (MeteringPointCodec) registrar.callback;
        if (registrar.released) {
            FlutterError flutterError = new FlutterError("ignore-calls-error", "Calls to Dart are being ignored.", "");
            callback.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(flutterError))));
            return;
        }
        if (api.containsInstance(pointInstance)) {
            callback.invoke(Result.box_impl(Result.constructor_impl(Unit.INSTANCE)));
            return;
        }
        long pointInstanceIdentifier = api.addInstance(pointInstance);
        BinaryMessenger messenger = (BinaryMessenger) registrar.owner;
        MessageCodec codec = registrar.getCache();
        DartMessageChannel channel = new DartMessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.MeteringPointFactory.pigeon_newInstance", codec, null, 6);
        channel.send(ListFactory.listOf(Long.valueOf(pointInstanceIdentifier)), new ReplyHandler(callback, 17));
    }
}
