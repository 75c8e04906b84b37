/*
 * Single-argument function whose action is chosen by kind, which is fixed at construction. Most
 * branches set flags on a CancelableState or a builder, or register modules and items on a
 * registry or provider, and then return Unit. Others turn their input into text, such as key:value
 * pairs, two-digit hex bytes, or audio and video stream descriptions. Kind 24 reports an observed
 * failure and returns null. Any kind outside 0 to 28 formats the class name of a SuspendFunction3.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

public final class SwitchLambda implements Action2 {

    public final int kind;

    // Always builds the observer-error lambda (kind 24).
    public SwitchLambda(cd0 unused) {
        this.kind = 24;
    }

    public SwitchLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        int kind = this.kind;
        // res is only assigned in kind 16, so it stays null unless that branch recognizes the
        // segment type.
        String res = null;
        switch (kind) {
            // The key is written into the builder by y9b.a, then a colon and the value's toString
            // are added.
            case 0:
                Map.Entry entry = (Map.Entry) input;
                // Calling getClass() here, as in most branches, is a null check: a null input
                // throws NullPointerException before any field is touched.
                entry.getClass();
                String key = (String) entry.getKey();
                v77 value = (v77) entry.getValue();
                StringBuilder sb = new StringBuilder();
                y9b.a(key, sb);
                return sb.append(':').append(value).toString();
            // Sets a, d, j and k and clears e. Kinds 3 and 27 set only a, kind 4 sets a and
            // changes h to vc2.NONE, and kind 20 sets a and clears b.
            case 1:
                CancelableState cancelable = (CancelableState) input;
                cancelable.getClass();
                cancelable.a = true;
                cancelable.d = true;
                cancelable.j = true;
                cancelable.k = true;
                cancelable.e = false;
                return Unit.INSTANCE;
            // Sets c and clears b. Kinds 9, 10, 11, 12 and 23 set only c.
            case 2:
                CancelableState cancelable2 = (CancelableState) input;
                cancelable2.getClass();
                cancelable2.c = true;
                cancelable2.b = false;
                return Unit.INSTANCE;
            case 3:
                CancelableState cancelable3 = (CancelableState) input;
                cancelable3.getClass();
                cancelable3.a = true;
                return Unit.INSTANCE;
            case 4:
                CancelableState cancelable4 = (CancelableState) input;
                cancelable4.getClass();
                cancelable4.a = true;
                cancelable4.h = vc2.NONE;
                return Unit.INSTANCE;
            // Only null-checks the input. Kinds 22 and 26 do the same with their own input types.
            case 5:
                ((irb) input).getClass();
                return Unit.INSTANCE;
            // Full registry setup in this order: module, setDefaultTimeout with 6, serializers,
            // adapters. Kind 19 runs only the last two.
            case 6:
                e76 registry = (e76) input;
                MediaUtils.registerModule(registry);
                MediaUtils.setDefaultTimeout(registry, 6);
                MediaUtils.registerSerializers(registry);
                MediaUtils.registerAdapters(registry);
                return Unit.INSTANCE;
            case 7:
                HttpRequest2 httpRequest = (HttpRequest2) input;
                // The request is passed to HeaderUtils.f together with JsonConfig.c.
                HeaderUtils.f(httpRequest, JsonConfig.c);
                return Unit.INSTANCE;
            // Adds three entries built from the ft7 config under the keys
            // ServiceHelper.FOURTH_KIND, m5a.z and GuideLock.A. If mode.getBody() is true, it also
            // builds a nested provider from q9a.a and applies that provider's registrations.
            case 8:
                ItemProvider itemProvider = (ItemProvider) input;
                itemProvider.getClass();
                ft7 config = (ft7) itemProvider.b;
                zs7 target = config.c;
                // When config.c is null, a new gf0(16) takes its place for these entries only;
                // config.c itself is not changed.
                if (target == null) {
                    int i = dt7.a;
                    target = new gf0(16);
                }
                ks7 mode = config.d;
                ArrayList firstItems = config.a;
                ArrayList secondItems = config.b;
                itemProvider.a(ServiceHelper.FOURTH_KIND, new ht7(firstItems, target, mode, secondItems, null));
                itemProvider.a(m5a.z, new uc3(mode, secondItems, null));
                itemProvider.a(GuideLock.A, new ActionCallback2(mode, null, 5));
                Unit unit = Unit.INSTANCE;
                if (mode.getBody()) {
                    ConnectLambda connectLambda = new ConnectLambda(mode, null, 27);
                    BufferPoolBuilder bufferPoolBuilder = q9a.a;
                    bufferPoolBuilder.getClass();
                    // The builder's w provider creates a fresh o9a, and the connect lambda is
                    // stored on it before the nested provider is built around it.
                    Object created = ((KeyProvider) bufferPoolBuilder.w).invoke();
                    o9a createdConfig = (o9a) created;
                    createdConfig.getClass();
                    createdConfig.a = connectLambda;
                    Unit assignedUnit = Unit.INSTANCE;
                    up0 owner = (up0) bufferPoolBuilder.y;
                    Action2 configure = (Action2) bufferPoolBuilder.x;
                    owner.getClass();
                    created.getClass();
                    ActionHost actionHost = itemProvider.a;
                    actionHost.getClass();
                    ItemProvider nestedProvider = new ItemProvider(owner, actionHost, created);
                    // Once configure has run on the nested provider, each d66 collected in its c
                    // list is applied to the outer actionHost through its a field with its own b.
                    configure.invoke(nestedProvider);
                    for (d66 registration : (ArrayList<d66>) nestedProvider.c) {
                        registration.getClass();
                        registration.a.s(actionHost, registration.b);
                    }
                }
                // Unit is returned whether or not the body branch ran.
                return unit;
            case 9:
                CancelableState cancelable5 = (CancelableState) input;
                cancelable5.getClass();
                cancelable5.c = true;
                return Unit.INSTANCE;
            case 10:
                CancelableState cancelable6 = (CancelableState) input;
                cancelable6.getClass();
                cancelable6.c = true;
                return Unit.INSTANCE;
            case 11:
                CancelableState cancelable7 = (CancelableState) input;
                cancelable7.getClass();
                cancelable7.c = true;
                return Unit.INSTANCE;
            case 12:
                CancelableState cancelable8 = (CancelableState) input;
                cancelable8.getClass();
                cancelable8.c = true;
                return Unit.INSTANCE;
            case 13:
                Map.Entry entry2 = (Map.Entry) input;
                entry2.getClass();
                // Key and value are joined with ": " by Diagnostics.k. Both must be Strings, or
                // the casts throw ClassCastException.
                return Diagnostics.k((String) entry2.getKey(), ": ", (String) entry2.getValue());
            case 14:
                StreamBitrateConfig streamConfig = (StreamBitrateConfig) input;
                streamConfig.getClass();
                int type = streamConfig.a;
                int id = streamConfig.b;
                long bitrate = streamConfig.c;
                boolean enabled = streamConfig.d;
                // CaptureSessionUtils.p starts the text from type and id with the streamType and
                // streamId labels, and the bitrate and enable parts follow.
                StringBuilder summary = CaptureSessionUtils.p(type, "streamType:", id, ", streamId:", ", bitrate:");
                summary.append(bitrate);
                summary.append(", enable:");
                summary.append(enabled);
                return summary.toString();
            case 15:
                // Masking with 255 turns a signed byte into 0..255. For example, -1 becomes 255
                // and formats as ff, and 10 formats as a.
                int unsignedByte = ((Byte) input).byteValue() & 255;
                CheckUtil.a(16);
                String hex = Integer.toString(unsignedByte, 16);
                hex.getClass();
                // The hex text is passed to StringUtils.M with width 2 and fill '0'.
                return StringUtils.M(hex, 2, '0');
            case 16:
                // RectInfo and ShortValue are written as audio(...) with the same six fields, and
                // SymbolInfo and ByteValue as video(...) with ten. Any other type goes to
                // JsonErrorHelper.f, and null is returned if that call returns.
                SegmentInfo segmentInfo = (SegmentInfo) input;
                segmentInfo.getClass();
                if (segmentInfo instanceof RectInfo) {
                    RectInfo rectInfo = (RectInfo) segmentInfo;
                    int streamId = rectInfo.a;
                    int streamType = rectInfo.b;
                    int micId = rectInfo.c;
                    int channels = rectInfo.d;
                    int sampleRate = rectInfo.e;
                    int direction = rectInfo.f;
                    StringBuilder description = CaptureSessionUtils.p(streamId, "audio(streamId:", streamType, ", streamType:", ", micId:");
                    Log2.o(micId, channels, ", channels:", ", sampleRate:", description);
                    description.append(sampleRate);
                    description.append(", direction:");
                    description.append(direction);
                    description.append(")");
                    res = description.toString();
                } else if (segmentInfo instanceof ShortValue) {
                    ShortValue shortValue = (ShortValue) segmentInfo;
                    int streamId = shortValue.a;
                    int streamType = shortValue.b;
                    int micId = shortValue.c;
                    int channels = shortValue.d;
                    int sampleRate = shortValue.e;
                    int direction = shortValue.f;
                    StringBuilder description = CaptureSessionUtils.p(streamId, "audio(streamId:", streamType, ", streamType:", ", micId:");
                    Log2.o(micId, channels, ", channels:", ", sampleRate:", description);
                    description.append(sampleRate);
                    description.append(", direction:");
                    description.append(direction);
                    description.append(")");
                    res = description.toString();
                } else if (segmentInfo instanceof SymbolInfo) {
                    SymbolInfo symbolInfo = (SymbolInfo) segmentInfo;
                    int streamId = symbolInfo.a;
                    int streamType = symbolInfo.b;
                    String label = symbolInfo.c;
                    int sensorId = symbolInfo.d;
                    int micId = symbolInfo.e;
                    boolean hasOsd = symbolInfo.f;
                    int width = symbolInfo.g;
                    int height = symbolInfo.h;
                    long bitrateMin = symbolInfo.i;
                    long bitrateMax = symbolInfo.j;
                    StringBuilder description = CaptureSessionUtils.p(streamId, "video(streamId:", streamType, ", streamType:", ", label:");
                    StringFormat.B(description, label, ", sensorId:", sensorId, ", micId:");
                    description.append(micId);
                    description.append(", hasOsd:");
                    description.append(hasOsd);
                    description.append(", width:");
                    Log2.o(width, height, ", height:", ", bitrateMin:", description);
                    // The ", bitrateMax:" label, the bitrateMax value and the closing ')' are
                    // passed to Diagnostics.o to finish the video text.
                    res = Diagnostics.o(description.append(bitrateMin), ", bitrateMax:", bitrateMax, ")");
                } else if (segmentInfo instanceof ByteValue) {
                    ByteValue byteValue = (ByteValue) segmentInfo;
                    int streamId = byteValue.a;
                    int streamType = byteValue.b;
                    String label = byteValue.c;
                    int sensorId = byteValue.d;
                    int micId = byteValue.e;
                    boolean hasOsd = byteValue.f;
                    int width = byteValue.g;
                    int height = byteValue.h;
                    long bitrateMin = byteValue.i;
                    long bitrateMax = byteValue.j;
                    StringBuilder description = CaptureSessionUtils.p(streamId, "video(streamId:", streamType, ", streamType:", ", label:");
                    StringFormat.B(description, label, ", sensorId:", sensorId, ", micId:");
                    description.append(micId);
                    description.append(", hasOsd:");
                    description.append(hasOsd);
                    description.append(", width:");
                    Log2.o(width, height, ", height:", ", bitrateMin:", description);
                    res = Diagnostics.o(description.append(bitrateMin), ", bitrateMax:", bitrateMax, ")");
                } else {
                    JsonErrorHelper.f();
                }
                return res;
            case 17:
                BridgeMethod bridgeMethod = (BridgeMethod) input;
                bridgeMethod.getClass();
                // g is read as an int and w as a long, so g = 3 and w = 42 give "3:42". Values
                // that are not Numbers make the cast throw.
                return ((Number) bridgeMethod.g).intValue() + ":" + ((Number) bridgeMethod.w).longValue();
            case 18:
                iu7 item = (iu7) input;
                item.getClass();
                // Same g:w form as kind 17, but using the fields' plain string forms with no
                // number conversion.
                return item.g + ":" + item.w;
            case 19:
                e76 registry2 = (e76) input;
                registry2.getClass();
                MediaUtils.registerSerializers(registry2);
                MediaUtils.registerAdapters(registry2);
                return Unit.INSTANCE;
            case 20:
                CancelableState cancelable9 = (CancelableState) input;
                cancelable9.getClass();
                cancelable9.a = true;
                cancelable9.b = false;
                return Unit.INSTANCE;
            case 21:
                NotificationContent notificationContent = (NotificationContent) input;
                notificationContent.getClass();
                // The notification is passed to onFailure of each ResultCallback4 in mz8.a, in the
                // order that list iterates.
                Iterator iterator = mz8.a.iterator();
                while (iterator.hasNext()) {
                    ((ResultCallback4) iterator.next()).onFailure(notificationContent);
                }
                return Unit.INSTANCE;
            case 22:
                i09 payload = (i09) input;
                payload.getClass();
                return Unit.INSTANCE;
            case 23:
                CancelableState cancelable10 = (CancelableState) input;
                cancelable10.getClass();
                cancelable10.c = true;
                return Unit.INSTANCE;
            case 24:
                baa outcome = (baa) input;
                // Only a baa with d set is reported. Its c must not be null, or requireNonNull
                // throws before d61.a is reached. The result is null either way.
                if (outcome.d) {
                    Throwable error = outcome.c;
                    Objects.requireNonNull(error);
                    d61.a("Observer.onChanged", error);
                    return null;
                }
                return null;
            case 25:
                HttpClientBuilder httpClientBuilder = (HttpClientBuilder) input;
                httpClientBuilder.getClass();
                // Clears h and i and sets f on the client builder.
                httpClientBuilder.h = false;
                httpClientBuilder.i = false;
                httpClientBuilder.f = true;
                return Unit.INSTANCE;
            case 26:
                ((t49) input).getClass();
                return Unit.INSTANCE;
            case 27:
                CancelableState cancelable11 = (CancelableState) input;
                cancelable11.getClass();
                cancelable11.a = true;
                return Unit.INSTANCE;
            case 28:
                ((String) input).getClass();
                // Any non-null string maps to "?".
                return "?";
            default:
                SuspendFunction3 suspendFunction3 = (SuspendFunction3) input;
                suspendFunction3.getClass();
                // Indents the name that ClassReflection.a gives for the input's class by four
                // spaces.
                return "    " + ClassReflection.a(suspendFunction3.getClass());
        }
    }
}
