/*
 * Builder whose constructor ignores its argument and starts from TelemetryRequest's default
 * instance, which it passes to the e1_2 superclass.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e1_2;

public final class TelemetryRequestBuilder extends e1_2 implements M1_2 {
    public TelemetryRequestBuilder(AacTrack aacTrack) {
        super(TelemetryRequest.getDefaultInstance());
    }
}
