/*
 * Holds a request message made of nested message fields, stored enum numbers, strings, repeated
 * lists and a presence bitmask. Getters for nested messages substitute the type's default instance
 * for a null field, so an unset field reads as its default rather than null. Enum getters convert
 * the stored number and report 1 whenever the conversion yields 0. The hasX methods each test one
 * bit of bitField0. G dispatches on a numeric code to return the initialization byte, a field
 * table, a new instance or builder, or the shared default instance created in the static block.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s0_2;

import java.util.List;

public final class BarcodeRequest extends j1_2 implements M1_2 {
    /**
     * Presence bits for optional fields. For example, hasTimeout tests 4096, so a value of 4096
     * makes it true while every other hasX stays false.
     */
    private int bitField0;
    private s0_2 configField;
    private CloudServiceInfo serviceInfo;
    private EventStatus cameraSettings;
    private CodecType regionField;
    private AvcFrameProcessor formatField;
    private Detector detectorField;
    private BucketKey boundsField;
    private Size sizeField;
    private double ratio;
    private int modeCode;
    private TrackingOptions trackingOptions;
    private GoogleReceiptRequest locationField;
    private int statusCode;
    private TelemetryRequest telemetry;
    /**
     * Starts at 2; G's default branch overwrites it with 0 or 1, and G(1) returns it.
     */
    private byte memoizedIsInitialized = 2;
    private I0_2 encodingField = I0_2.r;
    private String label = "";
    private q1_2 items = j1_2.u();
    private p1_2 intList = j1_2.t();
    private String unknownString = "";
    private q1_2 unknownMessages = j1_2.u();
    private boolean enabledFlag = true;
    /**
     * Takes encodingField's starting value, so it must stay declared after that field for the
     * initializer to compile.
     */
    private I0_2 defaultEncoding = encodingField;
    /**
     * Assigned once in the static block and shared by getDefaultInstance and G codes 3 and 6.
     */
    private static final BarcodeRequest defaultInstance;

    public static BarcodeRequest getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Replaces the item at index. item.getClass() throws NullPointerException for a null item
     * before the list is touched.
     */
    public static void setItem(BarcodeRequest request, int index, BuildInfo item) {
        item.getClass();
        q1_2 items = request.items;
        // copy the list first when it cannot be modified
        if (!items.a()) {
            request.items = j1_2.v(items);
        }
        // Writes through request.items rather than the local, because the field may just have been
        // replaced by the copy.
        request.items.set(index, item);
    }

    @Override
    public final Object G(int methodToInvoke, Object arg0, Object arg1) {
        // Codes 1, 3, 4, 5 and 6 have their own branches; code 2 and every other value fall to the
        // default branch.
        switch (methodToInvoke) {
            case 1:
                return memoizedIsInitialized;
            case 3:
                // Mixes empty strings with the two verifier singletons and BuildInfo class
                // references; the array is passed to j1_2.x together with the default instance.
                Object[] objects = {"", "", ScanFormatVerifier.INSTANCE, "", "", "", ErrorCodeVerifier.INSTANCE, "", "", "", "", "", "",
                        "", BuildInfo.class, "", "", BuildInfo.class, "", "", "", "", "", "", "", "",
                        ""};
                return j1_2.x(defaultInstance, "", objects);
            case 4:
                return new BarcodeRequest();
            case 5:
                return new BarcodeRequestBuilder(null);
            case 6:
                return defaultInstance;
            default:
                // Records whether arg0 was null: null stores 0, anything else stores 1, and the
                // call returns null.
                memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    public final int getMode() {
        // If Event.fromNumber returns 0 for the stored number, the getter returns 1 instead, so 0
        // never leaves this method.
        int mode = Event.fromNumber(modeCode);
        return mode == 0 ? 1 : mode;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final s0_2 getConfig() {
        s0_2 config = configField;
        return config == null ? s0_2.I() : config;
    }

    /**
     * Like the getters around it, returns the type's default instance while the field is null.
     */
    public final TrackingOptions getTrackingOptions() {
        TrackingOptions trackingOptions = this.trackingOptions;
        return trackingOptions == null ? TrackingOptions.getDefaultInstance() : trackingOptions;
    }

    public final EventStatus getCameraSettings() {
        EventStatus cameraSettings = this.cameraSettings;
        return cameraSettings == null ? EventStatus.getDefaultInstance() : cameraSettings;
    }

    public final CodecType getRegion() {
        CodecType regionField = this.regionField;
        return regionField == null ? CodecType.getDefaultInstance() : regionField;
    }

    public final AvcFrameProcessor getFormat() {
        AvcFrameProcessor formatField = this.formatField;
        return formatField == null ? AvcFrameProcessor.getDefaultInstance() : formatField;
    }

    public final Detector getDetector() {
        Detector detectorField = this.detectorField;
        return detectorField == null ? Detector.getDefaultInstance() : detectorField;
    }

    public final BucketKey getBounds() {
        BucketKey boundsField = this.boundsField;
        return boundsField == null ? BucketKey.getDefaultInstance() : boundsField;
    }

    public final GoogleReceiptRequest getLocation() {
        GoogleReceiptRequest locationField = this.locationField;
        return locationField == null ? GoogleReceiptRequest.getDefaultInstance() : locationField;
    }

    public final Size getSize() {
        Size sizeField = this.sizeField;
        return sizeField == null ? Size.getDefaultInstance() : sizeField;
    }

    public final I0_2 getEncoding() {
        return encodingField;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Returns the stored list itself. Because setItem may swap the field for a copy, a list
     * obtained earlier can miss later updates.
     */
    public final List getItems() {
        return items;
    }

    /**
     * Bits by method: sampleRate 32, height 64, threshold 128, enabled 256, offset 512, scale
     * 1024, width 2048, timeout 4096, maxResults 8192.
     */
    public final boolean hasTimeout() {
        return (bitField0 & 4096) != 0;
    }

    public final boolean hasSampleRate() {
        return (bitField0 & 32) != 0;
    }

    public final boolean hasMaxResults() {
        return (bitField0 & 8192) != 0;
    }

    public final boolean hasHeight() {
        return (bitField0 & 64) != 0;
    }

    public final boolean hasWidth() {
        return (bitField0 & 2048) != 0;
    }

    public final boolean hasThreshold() {
        return (bitField0 & 128) != 0;
    }

    public final boolean hasEnabled() {
        return (bitField0 & 256) != 0;
    }

    public final boolean hasScale() {
        return (bitField0 & 1024) != 0;
    }

    public final boolean hasOffset() {
        return (bitField0 & 512) != 0;
    }

    public final int getStatus() {
        // Same fallback as getMode: a 0 from MediaType.fromNumber is reported as 1.
        int status = MediaType.fromNumber(statusCode);
        return status == 0 ? 1 : status;
    }

    static {
        // Runs during class initialization, so the default instance exists before any static
        // method can return it; it is then passed with the class to j1_2.A.
        BarcodeRequest barcodeRequest = new BarcodeRequest();
        defaultInstance = barcodeRequest;
        j1_2.A(BarcodeRequest.class, barcodeRequest);
    }
}
