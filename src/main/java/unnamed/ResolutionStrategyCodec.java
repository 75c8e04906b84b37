/*
 * Binds or unbinds handlers for four named ResolutionStrategy message channels on messenger s, and
 * formats an operating mode as text. setUp builds each channel with one codec and gives each a
 * ChunkHandler whose index, 0 to 3, picks the api call it serves. Passing a null api runs the same
 * channel setup but clears every handler.
 */
package unnamed;

public abstract class ResolutionStrategyCodec {
    /**
     * Sets up the given api to handle ResolutionStrategy messages through the messenger,
     * or clears the handlers when the api is null.
     */
    public static void setUp(s81 s, Api d) {
        // A null api has no registrar, so a DefaultCodec is used; it only serves channels whose
        // handlers are being cleared.
        da8 codec = d != null ? d.registrar.getCodec() : new DefaultCodec(4);
        
        var channel = new CloudQuery(s, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_defaultConstructor", codec, null, 6);
        if (d != null) {
            // Index 0 goes with the default-constructor channel; the next three channels take 1, 2
            // and 3 in order.
            channel.setHandler(new ChunkHandler(d, 0));
        } else {
            channel.setHandler(null);
        }
        
        var channel2 = new CloudQuery(s, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.highestAvailableStrategy", codec, null, 6);
        if (d != null) {
            channel2.setHandler(new ChunkHandler(d, 1));
        } else {
            channel2.setHandler(null);
        }
        
        var channel3 = new CloudQuery(s, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getBoundSize", codec, null, 6);
        if (d != null) {
            channel3.setHandler(new ChunkHandler(d, 2));
        } else {
            channel3.setHandler(null);
        }
        
        var channel4 = new CloudQuery(s, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getFallbackRule", codec, null, 6);
        if (d != null) {
            channel4.setHandler(new ChunkHandler(d, 3));
        } else {
            channel4.setHandler(null);
        }
    }

    /**
     * Example: mode 3 gives "OperatingMode(mode=3)".
     */
    public static String describeOperatingMode(
            int mode
    ) {
        return "OperatingMode(mode=" + mode + ')';
    }
}
