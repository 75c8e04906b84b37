/*
 * Chooses how video renderers are added for each decoder mode. SOFTWARE always adds a
 * TextureVideoRenderer bound to the Flutter texture entry. HARDWARE defers to the superclass
 * renderer method. AUTO probes the device's H.264 decoders through hasValidAvcDecoder and uses the
 * superclass path only when one qualifies. Width, height and mode are read from the options once,
 * in the constructor, so the decision depends only on those stored fields.
 */
package ffdv.renderer;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.util.Log;

import d1.t_2;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.List;

import m1.I_2;
import m1.p_2;

import z1.F_2;

// A renderers factory that can build a TextureVideoRenderer for software decoding
public class CustomRenderersFactory extends t_2 {
    public Context context;
    public Long width;
    public Long height;
    public Long decoderMode;
    public TextureRegistry.SurfaceTextureEntry textEntry;

    public CustomRenderersFactory(Context context, CreationOptions options, TextureRegistry.SurfaceTextureEntry entry) {
        super(context);
        // Setting the default first and overwriting only on a non-null option makes a missing
        // decoderMode behave as AUTO.
        decoderMode = CreationOptions.DECODER_AUTO;
        this.context = context;
        width = options.width;
        height = options.height;
        if (options.decoderMode != null) {
            decoderMode = options.decoderMode;
        }
        this.textEntry = entry;
        this.k(true);
        this.l(1);
    }

    @Override
    public void i(Context context, int extensionRendererMode, m1.z_2 mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, F_2 eventListener, long allowedVideoJoiningTimeMs, ArrayList out) {
        // decoderMode is unboxed for this comparison against the long constant. The constructor
        // always leaves it non-null.
        if (this.decoderMode == CreationOptions.DECODER_SOFTWARE) {
            Log.d("CustomRenderersFactory", "Decoder type: SOFTWARE");
            // This path adds only the texture renderer and never calls super.i.
            out.add(new TextureVideoRenderer(5000L, eventHandler, eventListener, 12, this.textEntry));
        } else if (this.decoderMode == CreationOptions.DECODER_HARDWARE) {
            Log.d("CustomRenderersFactory", "Decoder type: HARDWARE");
            super.i(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
        } else {
            Log.d("CustomRenderersFactory", "Decoder type: AUTO");
            if (this.hasValidAvcDecoder()) {
                super.i(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
            } else {
                out.add(new TextureVideoRenderer(5000L, eventHandler, eventListener, 12, this.textEntry));
            }

        }
    }

    /**
     * Returns true at the first decoder whose capabilities are present. When both width and height
     * are set, that decoder must also support that exact size; for example, a 3840x2160 request
     * skips a decoder limited to 1920x1080. An empty list gives false.
     */
    public boolean hasValidAvcDecoder() {
        List codecInfos;
        try {
            codecInfos = m1.z_2.a.a("video/avc", false, false);
        } catch (I_2.c_2 e) {
            return false;
        }

        for (p_2 info : (List<p_2>) codecInfos) {
            MediaCodecInfo.CodecCapabilities capabilities = info.d;
            if (capabilities == null) {
                continue;
            }

            // If either dimension is null, no size check runs, and any decoder with capabilities
            // qualifies.
            if (this.width != null && this.height != null) {
                MediaCodecInfo.VideoCapabilities caps = capabilities.getVideoCapabilities();
                if (caps == null || !caps.isSizeSupported(this.width.intValue(), this.height.intValue())) {
                    continue;
                }

                Log.i("CustomRenderersFactory", "Found valid H264 codec: " +info.a +" " +info.b +" " +this.width +"x" +this.height);
            }

            return true;
        }

        return false;
    }
}
