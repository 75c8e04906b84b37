/*
 * Holds two unrelated helpers. One runs a channel read through a write target and returns a count.
 * The other connects the four ImageCapture message channels to a handler, or clears them.
 */
package unnamed

import java.nio.channels.ReadableByteChannel

/**
 * ChannelReadTask fills the counter while writeWith runs, so its value is read only after
 * writeWith returns.
 */
suspend fun readFromChannel(target: WriteTarget, channel: ReadableByteChannel): Int {
    val counter = IntBox()
    writeWith(target, ChannelReadTask(counter, channel, 5))
    return counter.value
}

/**
 * A null handler installs null on every channel, which clears the handlers. The default codec is
 * used only in that case.
 */
fun setUpImageCaptureHandlers(messenger: PigeonMessenger, handler: ImageCaptureApi?) {
    val codec: PigeonCodec = if (handler != null) handler.registrar.getCodec() else DefaultPigeonCodec(4)
    // Each channel gets its own handler index, from 0 to 3, in the order the channels are listed.
    PigeonChannel(
        messenger,
        "dev.flutter.pigeon.camera_android_camerax.ImageCapture.pigeon_defaultConstructor",
        codec,
        null,
        6,
    ).setMessageHandler(
        if (handler != null) ImageCaptureHandler(handler, 0)
        else null,
    )
    PigeonChannel(
        messenger,
        "dev.flutter.pigeon.camera_android_camerax.ImageCapture.setFlashMode",
        codec,
        null,
        6,
    ).setMessageHandler(
        if (handler != null) ImageCaptureHandler(handler, 1)
        else null,
    )
    PigeonChannel(
        messenger,
        "dev.flutter.pigeon.camera_android_camerax.ImageCapture.takePicture",
        codec,
        null,
        6,
    ).setMessageHandler(
        if (handler != null) ImageCaptureHandler(handler, 2)
        else null,
    )
    PigeonChannel(
        messenger,
        "dev.flutter.pigeon.camera_android_camerax.ImageCapture.setTargetRotation",
        codec,
        null,
        6,
    ).setMessageHandler(
        if (handler != null) ImageCaptureHandler(handler, 3)
        else null,
    )
}
